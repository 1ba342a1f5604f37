/*
 * Turns a string into Base64 text of its SEED cipher bytes: EncryptByte encodes the string as
 * UTF-8, encrypt runs the bytes through a padded SEED block cipher under the class's fixed key,
 * and the cipher bytes are Base64-encoded without line breaks. With a fixed key, equal input
 * always gives equal output.
 */
package com.quadarel.seed;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

//SEED(KISA) 암호화: 전송값을 SEED-ECB(PKCS#7)로 암호화해 Base64 문자열로 만든다.
public class Seedx {

	private static final byte[] KEY = {
			0x38, 0x59, 0x6C, 0x66, 0x60, 0x76, 0x4f, 0x41,
			0x31, 0x1D, 0x4A, 0x44, 0x65, 0x6B, 0x3D, 0x3B };

	public String EncryptByte(String plain) throws UnsupportedEncodingException {
		return Base64.getEncoder().encodeToString(encrypt(plain.getBytes("UTF-8")));
	}

	private byte[] encrypt(byte[] in) {
		BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SEEDEngine());
		cipher.init(true, new KeyParameter(KEY));
		// getOutputSize reserves room for the padded length: a 5-byte input gets 16 bytes, and a
		// 16-byte input gets 32, because padding adds a whole block when the input fills its last
		// one.
		byte[] out = new byte[cipher.getOutputSize(in.length)];
		int len = cipher.processBytes(in, 0, in.length, out, 0);
		try {
			// doFinal writes the padding block, so len then holds the exact byte count that the
			// copy below trims out to.
			len += cipher.doFinal(out, len);
		} catch (InvalidCipherTextException e) {
			throw new IllegalArgumentException(e);
		}
		byte[] result = new byte[len];
		System.arraycopy(out, 0, result, 0, len);
		return result;
	}
}
