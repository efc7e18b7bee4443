package com.zc.shortvideo.helper.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zz.utils.DLog;
import com.zz.utils.PackageUtils;
import com.zz.utils.ParserUtils;

import java.util.Set;

public class MainHelperUtils {
	public static void parseUri(Activity activity,String url){
		Uri uri = Uri.parse(url);
		if(uri!=null){
			DLog.d("MainHelper",uri.toString());
			if("followvideo".equals(uri.getScheme())){
				String host = uri.getHost();
				DLog.i("MainHelper","host:"+host);
				// Other hosts under this scheme do nothing, and so does a link without a page
				// parameter.
				if("startApp".equals(host)){
					Set<String> archiveIds = uri.getQueryParameterNames();
					String page = uri.getQueryParameter("page");
					DLog.i("MainHelper","page:"+page);
					if(!TextUtils.isEmpty(page)) {
						Intent intent = new Intent();
						intent.setClassName(activity.getPackageName(), page);
						// A nonzero requestCode switches to startActivityForResult; e.g.
						// "?page=a.B&requestCode=5&id=12" starts a.B for result 5 with int extra
						// id=12.
						int requestCode = 0;
						for(String keyId:archiveIds){
							String value = uri.getQueryParameter(keyId);
							DLog.i("MainHelper",keyId+"="+value);
							if(!TextUtils.isEmpty(value)) {
								if ("requestCode".equals(keyId)) {
									try {
										requestCode = Integer.parseInt(value);
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
									continue;
								}else {
									if (!keyId.equals("page")) {
										// Numeric values become int extras, falling back to a
										// string extra when parseInt rejects them, for example
										// values beyond the int range.
										if(ParserUtils.isNumeric(value)){
											try {
												intent.putExtra(keyId, Integer.parseInt(value));
											} catch (NumberFormatException e) {
												intent.putExtra(keyId, value);
											}
										}else {
											intent.putExtra(keyId, value);
										}
									}
								}
							}
						}
						// Failures such as an unknown class name are caught and only logged.
						try {
							if (requestCode!=0)
								activity.startActivityForResult(intent, requestCode);
							else
								activity.startActivity(intent);
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				}
			}else{
				PackageUtils.openAppWithUrl(activity,url);
			}
		}
	}
}
