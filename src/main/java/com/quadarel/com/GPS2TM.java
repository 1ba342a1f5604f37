/*
 * Converts one latitude/longitude in degrees to plane coordinates, and does all of the work inside
 * the constructor. The point becomes Cartesian XYZ on the AW/FW ellipsoid. A shift/rotation/scale
 * transform moves it, and it is turned back into latitude/longitude on the PC/FT ellipsoid. A
 * transverse Mercator series then projects it around a chosen central meridian. Steps pass results
 * through instance fields (XW/YW/zW, xU/yU/zU, phiU/lamU/hU, resultX/resultY), so SetPara must run
 * before WGP2GP, and WGP2GP before GP2TM.
 */
package com.quadarel.com;

public class GPS2TM {

	/**
	 * Selects the central meridian from iOrginTm: -1 moves it 4 degrees west, 0 moves it 2 degrees
	 * west, and 1 or any other value keeps it at Lam0.
	 */
	private static final int WEST_ORGIN = -1;
	private static final int CENTER_ORGIN = 0;
	private static final int EAST_ORGIN = 1;
	
	private static final int BESSEL_TYPE = 3;//3 - 베셀
	/**
	 * Only GRS80_TYPE changes the output; any other datume value, BESSEL_TYPE included, returns
	 * the unshifted result.
	 */
	private static final int GRS80_TYPE = 4;//4 - GRS80

	/**
	 * SetPara stores the mode in TMODE, and WGP2GP uses the Bursa formula for any mode above 1 and
	 * TransMolod otherwise.
	 */
	final int MOLODENSKY_MODE = 1;
	final int BURSA_MODE = 2;

	// ---------------------------------------------------------------
	double TH;
	double PC;
	double FT;
	// ------------------ SetPara ---------------------
	int TMODE;
	/**
	 * Transform parameters as SetPara prepares them: shifts in the same length units as AW,
	 * rotations in radians, and scale as a plain fraction.
	 */
	double tx, ty, tz;
	double TOMEGA, TKAPPA, tPhi;
	double ts;
	// ---------------------------------------------------------------
	double AW, FW, AB, FB;
	// ------------------ WGP2WCTR ---------------------
	double XW, YW, zW;
	// ------------------ TransBursa ---------------------
	double xU, yU, zU;
	// ------------------ CTR2GP ---------------------
	double phiU, lamU, hU;
	// ------------------ GP2TM ---------------------
	double x0, y0;
	double OKKTM, OKUTM;
	int transType;
	double Phi0, Lam0, S0;
	double dPhi, dLam, dx, dy, dz, omega, Phi, kappa, ds;
	// ---------------------------------------------------------------
	double resultH, resultLat, resultLon;
	double resultX, resultY;

	// ---------------------------------------------------------------

	public GPS2TM(double lat, double lon, int iOrginTm, int datume) {

		// 좌표계
		transType = datume;

		// 초기값 GP2TM
		TH = 122.032;// Z 지반고
		PC = 6377397.155;// 원기둥 Projection 게산 기본이 되는 지구의 반경
		FT = 299.1528128;// 역수 평탄화율
		x0 = 500000;// X축 가산량
		y0 = 200000;// Y축 가산량
		Phi0 = 38;// 투영각도의 원점 위도
		Lam0 = 129;// 투영각도의 원점 경도
		S0 = 1;// 투영에 관한 중심축소배율

		// 기본 초기값 도수 입력
		dPhi = 0; // 위도
		dLam = 0; // 경도

		// 좌표 변환 파라미터
		dx = 115.8;
		dy = -474.99;
		dz = -674.11;
		omega = 1.16;
		Phi = -2.31;
		kappa = -1.63;
		ds = -6.43;

		AW = 6378137; // A-장반경
		FW = 0.0033528106647474805; // B-타원체 평탄화률
		AB = 6377397.155;
		FB = 0.0033427731799399794;
		OKKTM = 1;
		OKUTM = 0.9996;

		// Must run before WGP2GP, which reads the tx..ts values derived here from dx..ds.
		SetPara(BURSA_MODE);
		phiU = lamU = hU = 0.0;

		// Leaves the transformed latitude and longitude, in degrees, in phiU and lamU.
		WGP2GP(lat, lon);

		// GetdPhi and GetdLam return the dPhi and dLam just set to 0, so phiU and lamU stay
		// unchanged here.
		dPhi = GetdPhi() / 3600.0;// 기본이 0
		dLam = GetdLam() / 3600.0; // 기본이 0

		phiU = phiU + dPhi;
		lamU = lamU + dLam;

		// 원점 경도를 보정한 뒤 원점에 따라 이동한다
		double lon0 = GetLam0() + 10.405 / 3600;

		// Example: with Lam0 = 129, lon0 is about 129.00289; WEST_ORGIN gives about 125.00289,
		// CENTER_ORGIN about 127.00289, and any other value keeps 129.00289.
		if (iOrginTm == WEST_ORGIN) { // 서부원점
			lon0 -= 4.0;
		} else if (iOrginTm == CENTER_ORGIN) { // 중부원점
			lon0 -= 2.0;
		}

		// The latitude origin stays fixed at Phi0 = 38; only the central meridian varies.
		GP2TM(phiU, lamU, lon0);
	}

	// / -------------------------------------------------------------------------
	double SPHSN(double a, double ee, double Phi) {
		double W, SPHSN_result;
		// N = a / sqrt(1 - ee·sin²Phi), where ee is the squared eccentricity and Phi must be in
		// radians.
		W = Math.sqrt(1.0 - ee * Math.pow(Math.sin(Phi), 2));
		SPHSN_result = a / W;
		return SPHSN_result;
	}

	// / -------------------------------------------------------------------------
	double SPHTMD(double A0,
			double A2, double A4, double A6, double A8, double lat) {
		double Q0, Q2, Q4, Q6, Q8, SPHTMD_result;

		// Meridian arc length from the equator as an alternating sine series in lat (radians);
		// GP2TM supplies the coefficients.
		Q0 = A0 * lat;
		Q2 = A2 * Math.sin(lat * 2);
		Q4 = A4 * Math.sin(lat * 4);
		Q6 = A6 * Math.sin(lat * 6);
		Q8 = A8 * Math.sin(lat * 8);

		SPHTMD_result = Q0 - Q2 + Q4 - Q6 + Q8;
		return SPHTMD_result;
	}

	// ----------------------------------------------------------------
	void SetPara(
			int nmode) {
		// atan(1)/45 = (π/4)/45 = π/180, the degree-to-radian factor.
		final double DEG2RAD = Math.atan(1.0) / 45.0;

		tx = dx;
		ty = dy;
		tz = dz;
		// Rotations arrive in arc-seconds. Example: omega 1.16 / 3600 ≈ 3.222e-4 degrees ≈ 5.62e-6
		// rad.
		TOMEGA = omega / 3600.0 * DEG2RAD;
		tPhi = Phi / 3600.0 * DEG2RAD;
		TKAPPA = kappa / 3600.0 * DEG2RAD;
		// Scale is in parts per million: ds = -6.43 gives ts = -6.43e-6, so (1 + ts) = 0.99999357.
		ts = ds * 1.0e-6;
		TMODE = nmode;
	}

	// -------------------------------------------------------------------
	void WGP2GP(
			double lat, double lon) {
		WGP2WCTR(lat, lon, TH);

		// The constructor sets TMODE to 2, so the Bursa branch runs.
		if (TMODE > MOLODENSKY_MODE) {
			TransBursa(XW, YW, zW);
		} else {
			TransMolod(XW, YW, zW);
		}
		// Passing 1.0/FT is still accepted, because Check inverts any value above 1 and leaves the
		// rest as they are.
		CTR2GP(xU, yU, zU, PC, 1.0 / FT);
	}

	// -------------------------------------------------------------------
	void WGP2WCTR(
			double lat, double lon, double h) {
		GP2CTR(lat, lon, h, AW, FW);
	}

	// -------------------------------------------------------------------
	void GP2CTR(
			double lat, double lon, double h, double a, double f) {
		double fi, la, ee, N, e2;
		final double DEG2RAD = Math.atan(1.0) / 45.0;

		f = Check(f);
		fi = lat * DEG2RAD;
		la = lon * DEG2RAD;
		ee = 1.0 / f;
		// e2 = (a² − b²)/a², where b = (ee − 1)·a/ee is the semi-minor axis.
		e2 = (Math.pow(a, 2.0) - Math.pow((ee - 1.0) * a / ee, 2.0))
				/ Math.pow(a, 2.0);
		N = SPHSN(a, e2, fi);

		// 높이는 TH를 사용한다
		XW = (N + TH) * Math.cos(fi) * Math.cos(la);
		YW = (N + TH) * Math.cos(fi) * Math.sin(la);
		// b²/a² = 1 − e2 shortens N for the Z component.
		zW = ((Math.pow((ee - 1.0) * a / ee, 2.0) / Math.pow(a, 2.0)) * N + TH)
				* Math.sin(fi);
	}

	// --------------------------------------------------------------------
	void TransBursa(
			double x, double y, double z) {

		// Rotates and scales the whole input vector, then adds the shift.
		xU = tx + (1 + ts) * (x + TKAPPA * y - tPhi * z);
		yU = ty + (1 + ts) * (-TKAPPA * x + y + TOMEGA * z);
		zU = tz + (1 + ts) * (tPhi * x - TOMEGA * y + z);
	}

	// --------------------------------------------------------------------
	void TransMolod(
			double x, double y, double z) {

		// Keeps the input and the shift outside the scale, so (1 + ts) multiplies only the
		// rotation terms.
		xU = x + tx + (1 + ts) * (TKAPPA * y - tPhi * z);
		yU = y + ty + (1 + ts) * (-TKAPPA * x + TOMEGA * z);
		zU = z + tz + (1 + ts) * (tPhi * x - TOMEGA * y);
	}

	// --------------------------------------------------------------------
	void CTR2GP(
			double x, double y, double z, double a, double f) {
		double fi, la, ee, ee1, Ne;
		double XYPLN;
		final double DEG2RAD = Math.atan(1.0) / 45.0;

		int ii = 0;

		f = Check(f);
		ee = 1.0 / f;
		ee1 = (Math.pow(a, 2.0) - Math.pow((ee - 1.0) * a / ee, 2.0))
				/ Math.pow(a, 2.0);
		// atan(y/x) covers only ±90°, so the quadrant is repaired after the loop from the sign of
		// x.
		la = Math.atan(y / x);
		XYPLN = Math.sqrt(x * x + y * y);

		hU = 0.0F;
		double p = 0.0, np = a, h = 0.0;
		// 위도가 수렴하거나 30회를 넘으면 반복을 멈춘다
		while (true) {
			ii++;

			p = (Math.pow((ee - 1.0) * a / ee, 2.0) / Math.pow(a, 2.0))
					* np + hU;
			fi = Math
					.atan(z
							/ Math.sqrt(Math.pow(p, 2.0) - Math.pow(z,
									2.0)));

			// h holds the previous pass's latitude, which is 0 on the first pass.
			if (Math.abs(fi - h) < Math.pow(10.0, -18.0)) {
				break;
			}
			Ne = SPHSN(a, ee1, fi);

			hU = XYPLN / Math.cos(fi) - Ne;

			if (ii > 30) {
				break;
			}

			h = fi;
			np = Ne;
		}
		phiU = fi / DEG2RAD;
		lamU = la / DEG2RAD;

		// Example: x < 0 and y > 0 give a longitude in (−90°, 0); adding 180 moves it to (90°,
		// 180°), and a negative longitude is wrapped into 0–360.
		if (x < 0.0) {
			lamU += 180.0;
		}
		if (lamU < 0.0) {
			lamU += 360.0;
		}
	}

	// --------------------------------------------------------------------
	void GP2TM(double lat, double lon, double lon0) {
		double a, invF, f, k0, y0, phi, phi0, n, A, ht, e, g, d;
		double Afi, A2, A4, A6, A8, dLam50, m0, m;
		double sinphi, cosphi, tanphi, etapow2, N, Nsin;
		double m2, m3, m4, m5, m6, m7, m8, Yx;

		// Projects on the PC/FT ellipsoid with scale OKKTM = 1.
		a = PC;
		invF = FT;
		k0 = OKKTM;
		y0 = this.y0;
		
		f = Check((1.0 / invF));

		final double DEG2RAD = Math.atan(1) / 45;
		phi = lat * DEG2RAD;
		phi0 = Phi0 * DEG2RAD;
		n = 1.0 / f;
		A = (n - 1) * a / n;// 단축반경
		ht = Math.pow((a), 2) - Math.pow((A), 2);
		e = ht / Math.pow((a), 2);// 장반경에 대한 이심율
		g = ht / Math.pow((A), 2);// 짧은 반경의 이심율
		// d = (a − b)/(a + b); Afi through A8 are its power series coefficients for SPHTMD.
		d = (a - A) / (A + a);
		Afi = (1 - d + (Math.pow(d, 2) - Math.pow(d, 3)) * 5.0 / 4
				+ (Math.pow(d, 4) - Math.pow(d, 5)) * 81.0 / 64) * a;
		A2 = a * 3.0 * (d - Math.pow(d, 2) + (Math.pow(d, 3) - Math.pow(d, 4)) * 7.0 / 8
				+ Math.pow(d, 5) * 55.0 / 64) / 2.0;
		A4 = 15.0 * a * (Math.pow(d, 2) - Math.pow(d, 3)
				+ (Math.pow(d, 4) - Math.pow(d, 5)) * 3.0 / 4) / 16.0;
		A6 = 35.0 * a * (Math.pow(d, 3) - Math.pow(d, 4)
				+ Math.pow(d, 5) * 11.0 / 16) / 48.0;
		A8 = 315.0 * a * (Math.pow(d, 4) - Math.pow(d, 5)) / 512;
		// Longitude difference in radians. Example: lon 127.5 with lon0 ≈ 127.00289 gives ≈
		// 0.00868.
		dLam50 = (lon) * DEG2RAD - DEG2RAD * (lon0);
		// Arc at Phi0, subtracted below so that resultY is measured from latitude 38.
		m0 = SPHTMD(Afi, A2, A4, A6, A8, phi0) * k0;

		sinphi = Math.sin(phi);
		cosphi = Math.cos(phi);
		etapow2 = g * Math.pow(cosphi, 2);
		N = SPHSN(a, e, phi);
		m = SPHTMD(Afi, A2, A4, A6, A8, phi) * k0;
		Nsin = sinphi * N;
		tanphi = sinphi / cosphi;
		m4 = Math.pow(cosphi, 3) * Nsin * k0
				* (5 - Math.pow(tanphi, 2) + 9 * etapow2 + Math.pow(etapow2, 2) * 4) / 24.0;
		m6 = Math.pow(cosphi, 5) * Nsin * k0
				* (61 - Math.pow(tanphi, 2) * 58 + Math.pow(tanphi, 4)
						+ 270 * etapow2 - Math.pow(tanphi, 2) * 330 * etapow2
						+ Math.pow(etapow2, 2) * 445
						+ Math.pow(etapow2, 3) * 324
						- Math.pow(tanphi, 2) * 680 * Math.pow(etapow2, 2)
						+ Math.pow(etapow2, 4) * 88
						- Math.pow(tanphi, 2) * 600 * Math.pow(etapow2, 3)
						- Math.pow(tanphi, 2) * 192 * Math.pow(etapow2, 4)) / 720.0;
		m8 = Nsin * Math.pow(cosphi, 7) * k0
				* (1385 - Math.pow(tanphi, 2) * 3111 + Math.pow(tanphi, 4) * 543
						- Math.pow(tanphi, 6)) / 40320.0;
		m2 = Nsin * cosphi * k0 / 2.0;
		// Arc difference plus even powers of dLam50, offset by x0 = 500000.
		Yx = m + Math.pow((dLam50), 2) * (m2) + Math.pow((dLam50), 4) * (m4)
				+ Math.pow((dLam50), 6) * (m6) + Math.pow((dLam50), 8) * (m8) - m0 + x0;
		m3 = Math.pow(cosphi, 3) * N * k0 * (1 - Math.pow(tanphi, 2) + etapow2)
				/ 6.0;
		m5 = Math.pow(cosphi, 5) * N * k0
				* (5 - Math.pow(tanphi, 2) * 18 + Math.pow(tanphi, 4) + 14 * etapow2
						- Math.pow(tanphi, 2) * 58 * etapow2
						+ Math.pow(etapow2, 2) * 13
						+ Math.pow(etapow2, 3) * 4
						- Math.pow(tanphi, 2) * 64 * Math.pow(etapow2, 2)
						- Math.pow(tanphi, 2) * 24 * Math.pow(etapow2, 3))
				/ 120.0;
		m7 = N * Math.pow(cosphi, 7) * k0
				* (61 - Math.pow(tanphi, 2) * 479 + Math.pow(tanphi, 4) * 179
						- Math.pow(tanphi, 6)) / 5040.0;

		// Odd powers of dLam50 offset by y0 = 200000, so a point on the central meridian gives
		// exactly 200000.
		resultX = y0 + (dLam50) * (N * cosphi * k0) + Math.pow(dLam50, 3) * (m3)
				+ Math.pow((dLam50), 5) * (m5) + Math.pow((dLam50), 7) * (m7);
		resultY = Yx;

	}

	// -------------------------------------------------------------------
	public double GetLam0() {
		return Lam0;
	}

	public double GetdPhi() {
		return dPhi;
	}

	public double GetdLam() {
		return dLam;
	}

	public double GetResultLat() {
		return resultLat;
	}

	public double GetResultLon() {
		return resultLon;
	}

	public double GetResultH() {
		return resultH;
	}

	public double GetResultX() {
		// Adds 73 only when datume was 4; any other value returns resultX unchanged.
		if (transType == GRS80_TYPE)
			return resultX + 73;
		else
			return resultX; // x값을 베셀에 맞춤

	}

	// -------------------------------------------------------------------
	public double GetResultY() {
		// Follows the same rule as GetResultX, adding 310 when datume was 4.
		if (transType == GRS80_TYPE)
			return resultY + 310;
		else
			return resultY;// y값을 베셀에 맞춤
	}

	double Check(double f) {
		// Example: 299.1528128 returns ≈ 0.0033428, while 0.00334 and exactly 1.0 are returned
		// unchanged.
		if (f > 1.0) {
			return 1.0 / f;
		} else {
			return f;
		}
	}

}
