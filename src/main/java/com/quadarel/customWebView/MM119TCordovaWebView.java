/*
 * Hosts a Cordova SystemWebView taken from the given activity. It sets up the view's settings,
 * installs custom chrome and view clients, registers a JsToNative bridge under the name "MM119T"
 * and then loads the start URL. The chrome client turns page alert and confirm calls into native
 * dialogs. The view client sends .mp4 links to an external player, refuses pages with certificate
 * errors, and after each finished page calls the main activity's MM119TloadUrl and hides the
 * splash. Picked or captured media goes through media(), which encodes an image or a video
 * thumbnail to Base64 and hands it to the page function named by the static callback field, tagged
 * '1' for images and '2' for videos; each javascript: URL is loaded through mWebView.post.
 */
package com.quadarel.customWebView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.quadarel.mm119t.MM119R_Main;
import com.quadarel.mm119t.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Set;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class MM119TCordovaWebView implements GeolocationPermissions.Callback
{
	// JavaScript action add function (callback) 
	public static String callback;
	
    private CordovaActivity mCordovaActivity;    
	private SystemWebView mWebView;    
	private Activity mContent;
	/**
	 * PNG bytes of the last encoded image; setImageByte clears it.
	 */
	private byte[] imageByte = null;    
	/**
	 * Video file read by the last encodeVideoFile call; its length drives the size check, and it
	 * is cleared on a size overrun or by setFile.
	 */
	private File mFile;
	private ImageView mSplash;
	/**
	 * Turns true once, on the first finished page that still finds the splash visible.
	 */
	private boolean mFirstPageFinished = false;
	private ProgressDialog mProgressDialog;
	/**
	 * encodeImageFile stores its Base64 image text here; setVideoString can overwrite it.
	 */
	private String videoString = "";
	/**
	 * Base64 PNG of the last video thumbnail, read by the posted script.
	 */
	private String thumbnailString = "";

	/**
	 * Order matters: settings and both clients are installed and the bridge is registered before
	 * loadUrl, so the first page already sees window.MM119T and the custom alert, SSL and
	 * page-finished handling. The activity must be an MM119R_Main, since onPageFinished casts to
	 * it.
	 */
	public MM119TCordovaWebView(final CordovaActivity content, int id, String url,SystemWebViewEngine engine)
	{
		this.mWebView = content.findViewById(id);
		this.mContent = content;
		this.mCordovaActivity = content;		        
		getLanguage();        
		mSplash = mCordovaActivity.findViewById(R.id.splash);
		CharSequence str = "잠시만기다려주세요";
		// The progress dialog is shown and dismissed at once; the field keeps the instance.
		mProgressDialog = ProgressDialog.show(content, "", str);
		mProgressDialog.dismiss();        
		WebViewSettings(content);

		CustomWebChromeClient mWebChromeClient = new CustomWebChromeClient(engine);
		mWebView.setWebChromeClient(mWebChromeClient);
		// Passes this object as the geolocation callback; its invoke method does nothing with the
		// answer.
		mWebChromeClient.onGeolocationPermissionsShowPrompt("", this);

		WebViewClient mWebViewClient = new CustomCordovaWebViewClient(engine);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.addJavascriptInterface(new JsToNative(mContent,mWebView, this), "MM119T");

		mWebView.loadUrl(url);
	}

	/**
	 * Reads the language code of the current configuration locale, for example "ko" for Korean.
	 */
	public String getLanguage()
	{
		Configuration config = mContent.getResources().getConfiguration();		
		Locale systemLocale = config.locale;		
		String strLanguage = systemLocale.getLanguage();		
		return strLanguage;
	}

	/**
	 * Replaces the WebView's default script dialogs with native AlertDialogs built on the host
	 * activity.
	 */
	private class CustomWebChromeClient extends SystemWebChromeClient
	{
		public CustomWebChromeClient(SystemWebViewEngine engine) {
			super(engine);
		}

	    @Override
	    public boolean onJsAlert(WebView view, String url,final String message,final JsResult result)
	    {
	        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContent);
	        dialogBuilder.setMessage(message);
	        dialogBuilder.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener()
	        {
	            @Override
	            public void onClick(DialogInterface dialog, int which)
	            {
	                result.confirm();
	            }
	        });
	        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener()
	        {
	            @Override
	            public void onCancel(DialogInterface dialog)
	            {
	                result.cancel();
	            }
	        });

	        dialogBuilder.create();
	        dialogBuilder.show();
	        return true;
	    }

	    @Override
	    public boolean onJsConfirm(WebView view, String url, final String message,final JsResult result)
	    {
	        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContent);
	        dialogBuilder.setMessage(message);
	        dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
	        {
	            @Override
	            public void onClick(DialogInterface dialog, int which)
	            {
	                result.confirm();
	            }
	        });
	        dialogBuilder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener()
	        {
	            @Override
	            public void onClick(DialogInterface dialog, int which)
	            {
	                result.cancel();
	            }
	        });
	        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener()
	        {
	            @Override
	            public void onCancel(DialogInterface dialog)
	            {
	                result.cancel();
	            }
	        });
	        dialogBuilder.create();
	        dialogBuilder.show();
	        return true;
	    }
	}

	
	/**
	 * Sends .mp4 links out of the app, blocks pages with certificate errors, and drives the splash
	 * and the main activity after each load.
	 */
	public class CustomCordovaWebViewClient extends SystemWebViewClient
	{
		public CustomCordovaWebViewClient(SystemWebViewEngine engine) {
			super(engine);
		}

		@Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url)
	    {
	        // The match is case-sensitive and covers the whole URL, so "clip.mp4" opens an
	        // external player while "clip.MP4" or "clip.mp4?t=1" goes to Cordova's default
	        // handling; returning true stops the WebView from loading it itself.
	        if (url.endsWith(".mp4"))
	        {
	            Intent intent = new Intent(Intent.ACTION_VIEW);
	            intent.setDataAndType(Uri.parse(url), "video/mp4");
	            mContent.startActivity(intent);
	            return true;
	        }
	        return super.shouldOverrideUrlLoading(view, url);
	    }
	 
	 	@Override
	    public void onPageFinished(WebView view, String url)
	    {
	        super.onPageFinished(view, url);
	        /********************************
	         * Main에서 url data 넣는 부분
	         *******************************/
			((MM119R_Main)mContent).MM119TloadUrl();
			// The splash is hidden only once: later pages find it GONE and leave
			// mFirstPageFinished unchanged.
			if(mSplash.getVisibility() == View.VISIBLE)
			{
				mSplash.setVisibility(View.GONE);
				mFirstPageFinished = true;
			}
	    }
		
		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error)
		{		
			AlertDialog.Builder builder = new AlertDialog.Builder(mContent);
			builder.setMessage("인증서가 유효하지 않아 페이지를 열지 않습니다.");
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					handler.cancel();
				}
			});
			
			builder.setNegativeButton("cancel",new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					handler.cancel();
				}
			});
			
			final AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
	
	/**
	 * Lets the host know whether a finished load has removed the splash.
	 */
	public boolean isFirstPageFinished()
	{
		return mFirstPageFinished;
	}
	
	public WebView getWebView()
	{
		return mWebView;
	}
	
	public String getVideoString()
	{
		return videoString;
	}
	public void setVideoString(String path)
	{
		videoString = path;
	}
	public File getFile()
	{
		return mFile;
	}
	/**
	 * Clears mFile to null; getFile then returns null until the next video is read.
	 */
	public void setFile()
	{
		mFile = null;
	}
	public byte[] getImageByte()
	{
		return imageByte;
	}
	/**
	 * Likewise clears imageByte to null.
	 */
	public void setImageByte()
	{
		imageByte = null;
	}
	/**
	 * Writes the static field, so the new name applies to every instance.
	 */
	public void setCallback(String callback)
	{
		MM119TCordovaWebView.callback = callback;
	}
	
	
	/**
	 * Turns on scripts, popups, geolocation, file access, DOM storage and databases, and fixes
	 * text zoom at 100 percent so system font scaling does not resize the page.
	 */
	private void WebViewSettings(final Activity content)
	{
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setGeolocationEnabled(true);
		mWebView.getSettings().setTextZoom(100);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setSupportMultipleWindows(true);
		mWebView.getSettings().setSaveFormData(true);
		// Requests focus on each press and release so text fields in the page can take the
		// keyboard; returning false leaves the event to the WebView.
		mWebView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
	        public boolean onTouch(View v, MotionEvent event)
	        {
				switch(event.getAction())
				{
	        		case MotionEvent.ACTION_DOWN:
	        		case MotionEvent.ACTION_UP:
	        			if(!v.hasFocus())
	        			{
	        				v.requestFocus();
	        			}
	        			break;
				}
				return false;
	        }
		});
		
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		// The path is built from the package name, giving "/data/data/<package>/database".
		mWebView.getSettings().setDatabasePath("/data/data/"+ content.getBaseContext().getPackageName()+"/database");	
	}
	
	@Override
	public void invoke(String origin, boolean allow, boolean retain){}	
	/**
	 * ERROR(ps. null로 받아줘야함 no garbage path return)
	 * SizeOver
	 * OK
	 */
	@JavascriptInterface
	public void media(int option, Intent data, Uri fileUri)
	{
		// Nothing happens when both inputs are null, and options other than 0 (image) and 1
		// (video) are ignored.
		if(data != null || fileUri != null)
		{			
			switch(option)
			{
				/** 사진 */  
				case 0:
					encodeImageFile(data,fileUri);			
					break;
				// 비디오
				case 1:			
					// encodeVideoFile returns null on missing data or errors, "SizeOver" when the
					// file is too large, and "OK" once the thumbnail script is posted; only
					// "SizeOver" gets a response here.
					String ret = encodeVideoFile(data, fileUri);             
					if(ret!=null)
					{
						if(ret.equals("SizeOver"))
						{
							mWebView.post(new Runnable()
							{
								@Override
								public void run()
								{
									mFile = null;
									// Clears the stored file and shows the page an alert that
									// files over the limit cannot be sent, with the limit
									// integer-divided by 1048576 to give megabytes.
									mWebView.loadUrl("javascript:(function(){alert('"+JsToNative.getMaxFileSize()/(1024*1024)+"MB보다 큰파일은 전송할수 없습니다.');})()");
								}
							});
						}
					}
					break;            
			}
		}
	}
		
	@JavascriptInterface
	private void encodeImageFile(Intent data, Uri fileUri)
	{
		ByteArrayOutputStream out = null;
	    Uri uri;
	    Bitmap bitmap = null;
	    
	    try
	    {
	        out = new ByteArrayOutputStream();
	        
	        if(data != null)
	        {
	            uri = data.getData();
	        }
	        else
	        {
	            uri = null;
	        }
	        
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        // Decodes at a quarter of the width and height, so a 4000x3000 photo becomes 1000x750,
	        // a sixteenth of the pixels.
	        options.inSampleSize = 4;
	        if(fileUri!=null)
	        {
	            //카메라 촬영
	        	bitmap = BitmapFactory.decodeFile(fileUri.getPath(),options);
	        }            
	        else if(uri != null)
	        {
	            //파일 선택
	            Cursor cursor = mContent.getContentResolver().query(uri,null,null,null,null);
	            cursor.moveToFirst();
	            // The file path and byte size come from the MediaStore "_data" and "_size" columns
	            // of the first row.
	            String path = cursor.getString(cursor.getColumnIndex("_data"));       
	            long fileSize = cursor.getLong(cursor.getColumnIndex("_size"));
	            if(fileSize >= 1048576)
	            {
	                options.inSampleSize = 4;
	            }

	            cursor.close();
	            bitmap = BitmapFactory.decodeFile(path,options);
	        }
	        else if(data != null)
	        {
	            //카메라 촬영
	            Set<String> keys = data.getExtras().keySet();
	            for(String key : keys)
	            {              
	                // Each extra whose string form contains "Bitmap" is taken; when several match,
	                // the last one seen wins.
	                if(data.getExtras().get(key).toString().indexOf("Bitmap") >=0)
	                {
	                    bitmap = (Bitmap)data.getExtras().get(key);
	                }
	            }
	        }
	        if(bitmap != null)
	        {
	            // PNG is lossless, so the quality value 30 does not change the bytes.
	            bitmap.compress(Bitmap.CompressFormat.PNG, 30, out);
	            imageByte = out.toByteArray();
	            out.flush();        
	            videoString = Base64.encodeToString(imageByte,false);
	            mWebView.post(new Runnable()
	            {
	                @Override
	                public void run()
	                {
	                    // The script has to run on the WebView's thread, hence post; image
	                    // payloads are tagged '1'.
	                    mWebView.loadUrl("javascript:(function(){"+callback+"('"+videoString+"','1');})()");

	                }
	            });
	        }
	    }
	    catch(OutOfMemoryError e)
	    {
	        // Out-of-memory and IO failures are only logged, so the page gets no callback in those
	        // cases.
	        Log.e("MM119T","OutOfMemoryError");
	    }
	    catch(IOException e)
	    {
	        Log.e("MM119T","IOException");
	    }    
	    finally
	    {
	        if(out != null)
	        {
	            try
	            {
	                out.close();
	            }
	            catch(IOException e)
	            {
	                Log.e("MM119T","IOException");
	            }
	        }
	    }
	}
	
	@JavascriptInterface
	private String encodeVideoFile(Intent data, Uri fileUri)
	{
	    ByteArrayOutputStream out = null;
	    Uri uri;
	   
	    try
	    {    
	       // ERROR: no picked or recorded video to read
	       if(data == null || data.getData() == null) return null;
	       uri = data.getData();
	       Cursor cursor = mContent.getContentResolver().query(uri,null,null,null,null); 
	       cursor.moveToFirst();
	       
	       String path = cursor.getString(cursor.getColumnIndex("_data")); 	       
	       // Column 0 of the row serves as the media id for the thumbnail lookup before API 29.
	       int id = cursor.getInt(0);
	       
	       cursor.close();
           
	       // For "/storage/emulated/0/DCIM/a.b.mp4", extension is ".mp4" and path2 is
	       // "/storage/emulated/0/DCIM/a.b".
	       String extension = path.substring(path.lastIndexOf("."));
	       String path2 = path.substring(0, path.lastIndexOf("."));
	       String pathResult = null;      
	       
	       if(path2 != null)
	       {
	    	   // Splitting the example on "/" gives "", "storage", "emulated", "0", "DCIM", "a.b";
	    	   // each part loses backslashes, dots and ampersands and the parts are rejoined, so
	    	   // pathResult becomes "/storage/emulated/0/DCIM/ab.mp4".
	    	   int special = path2.split("/").length;    	  
	    	   pathResult = "";
	    	   //경로 각 부분에서 특수문자 제거
	    	   for(int i = 0; i<special;i++)
	    	   {  
	    		   String temp = path2.split("/")[i];
	    		   temp = temp.replaceAll("/", "");
	    		   temp = temp.replaceAll("\\\\", "");
	    		   temp = temp.replaceAll("\\.", "");
	    		   temp = temp.replaceAll("\\&", "");
	    		   if(i<special - 1) pathResult +=   temp + "/";
	    		   else pathResult +=   temp;
	    	   }
	    	   pathResult += extension;
	    	   // the file is read where it is: the cleaned path names no file
	    	   mFile = new File(path);	
	       }
	       // Both sides are cut to whole MiB before they are compared. With a 10,485,760-byte
	       // limit, an 11,000,000-byte file gives 10 against 10 and passes; only a file of
	       // 11,534,336 bytes or more is rejected.
	       if(((int)mFile.length()/(1024*1024)) > JsToNative.getMaxFileSize()/(1024*1024))
	       {
	    	   return "SizeOver"; 
	       }
	       
	       ContentResolver cr = mContent.getContentResolver();
	       
	       byte[] array;
	           
	       BitmapFactory.Options options = new BitmapFactory.Options();
	       options.inDither = true;
	       // Options for the older API: decode at 1/20 size in RGB_565, which uses 2 bytes per
	       // pixel.
	       options.inSampleSize = 20;
	       options.inPreferredConfig = Bitmap.Config.RGB_565;
	       Bitmap curThumb;
	       // API 29 and later use ContentResolver.loadThumbnail at 100x100; earlier versions use
	       // the MediaStore micro thumbnail for the row id.
	       if (android.os.Build.VERSION.SDK_INT >= 29)
	       {               
	    	   Size s = new Size(100,100);
	           curThumb = mContent.getContentResolver().loadThumbnail(uri,s,null);
	       }
	       else
	       {
	           curThumb = MediaStore.Video.Thumbnails.getThumbnail(cr,id,MediaStore.Video.Thumbnails.MICRO_KIND,options);
	       } 
	   
	       out = new ByteArrayOutputStream();            
	       // Without a thumbnail the stream stays empty and the callback still runs; recycle frees
	       // the pixels once they are compressed.
	       if(curThumb != null)
	       {
	           curThumb.compress(Bitmap.CompressFormat.PNG, 50, out);
	           curThumb.recycle();
	       }
	       array =  out.toByteArray();
	       out.flush();
	       thumbnailString = Base64.encodeToString(array,false);
	       
	       mWebView.post(new Runnable()
	       {
	           @Override
	           public void run()
	           {
	               // Thumbnail payloads are tagged '2', so the page can tell them from images.
	               mWebView.loadUrl("javascript:(function(){"+callback+"('"+thumbnailString+"','2');})()");
	           }
	       });
	    }
	    catch (OutOfMemoryError e)
	    {
	        Log.e("MM119T","OutOfMemoryError");
	        return null;
	    }
	    catch(IOException e)
	    {
	    	Log.e("MM119T","IOException");
	    	return null;
	    }
	    finally
	    {            
	        if(out != null)
	        {
	            try
	            {
	                out.close();
	            }
	            catch(IOException e)
	            {
	                Log.e("MM119T","IOException");
	            }
	        }
	    }
	    
	    return "OK";
	}	

	@JavascriptInterface
	public void setLaunage(String strUrl)
	{
		if(mWebView!=null)
		{
			mWebView.post(new Runnable()
			{
				@Override
				public void run()
				{
					mWebView.loadUrl("javascript:(function(){setLanguage('ko'); })()");
				}
			});
		}
	}
	

	@JavascriptInterface
	public void setImage(String strId, String strPath)
	{
		if(mWebView != null)
		{
			mWebView.post(new Runnable()
			{
				@Override
				public void run()
				{
					mWebView.loadUrl("javascript:(function(){$('#"+strId+"').attr('src','"+strPath+"');})()");
				}
			});
		}
	}
}
