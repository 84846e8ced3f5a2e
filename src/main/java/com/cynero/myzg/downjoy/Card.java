/*
 * Hosts the cocos2d-x game activity and bridges Lua to the Downjoy login and payment SDK. Lua
 * calls the static entry points (login, store, updateInfo, logout), and each one saves its Lua
 * function handle in curCallBack, opens an SDK dialog on the UI thread, and returns "success" at
 * once. The SDK listeners pass results to the return* helpers. These queue a runnable on the GL
 * thread that sends a JSON string to that handle and resets it to -1. onCreate must run first,
 * because it sets THIS and the downjoy instance that every entry point dereferences.
 */
package com.cynero.myzg.downjoy;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.DownjoyError;
import com.downjoy.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.OpenUDID.OpenUDID_manager;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

/**
 * 自定义AppActivity
 */
public class Card extends Cocos2dxActivity{
	/// <summary>
    /// 应用ID
    /// </summary>
    private static final String APPID = "YOUR_APP_ID";
    
    /// <summary>
    /// 服务器编号
    /// </summary>
    private static final String SERVERSEQNUM = "8";
    
    /// <summary>
    /// 商户号
    /// </summary>
    private static final String MERCHANTID = "YOUR_MERCHANT_ID";
    
    /// <summary>
    /// 应用密钥
    /// </summary>
    private static final String APPKEY = "YOUR_APP_KEY";
    
    /// <summary>
    /// 静态实例对象
    /// </summary>
    static Card THIS;
	
	private static final String TAG = Card.class.getSimpleName();
	
	private static final String ACTION_LOGIN = "action_login";

	private static final String ACTION_LOGOUT = "action_logout";
	
	private static final String ACTION_STORE = "action_store";
	
	private static final String ACTION_ACCOUNTCENTER = "action_accountcenter";
	
	private static final String ACTION_PLAYMOVIE = "action_playmovie";
	
	/**
	 * Holds the name of the most recent entry point; playMovie's result handler is the only place
	 * that clears it.
	 */
	private static String curAction = "";
	
	/**
	 * Lua function handle for the one pending request, where -1 means none. Because there is a
	 * single slot, a new request overwrites the handle of one still in flight.
	 */
	private static int curCallBack = -1;
	
	private static String mServerId;
	
	private static String mServerName;
	
	private static String mRoleId;
	
	private static String mRoleName;
	
	/**
	 * 乐动卓越sdk实例
	 */
	static Downjoy downjoy;
	
	static {
		// Loads the native game library in the static initializer, so it is ready before any
		// activity instance is created.
		System.loadLibrary("game");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getOpenUDID();
		// THIS must be assigned before initSDK, which calls THIS.runOnUiThread and would otherwise
		// fail on a null reference.
		THIS = this;
		initSDK();
	}
    
    /**
	 * 复制文件
	 * @param assetFilePath 要复制的文件路径
	 * @param dirPath 复制到哪个路径
	 * @param fileName 保存的文件名
	 */
	public static void copyAssets(String assetFilePath ,String dirPath,String fileName){
		// If the directory cannot be created, this only logs; the FileOutputStream then fails, and
		// that IOException is printed rather than thrown, so the caller cannot tell the copy
		// failed.
		final File workingDir = new File(dirPath);  
	    // if this directory does not exists, make one.  
	    if(!workingDir.exists()){  
	        if(!workingDir.mkdirs()){  
	            Log.e("--CopyAssets--", "cannot create directory.");  
	        }  
	    }  
	    InputStream in = null;  
	    OutputStream out = null;  
	    try {  
	          in = getContext().getResources().getAssets().open(assetFilePath);
	          File outFile = new File(workingDir, fileName);  
	          out = new FileOutputStream(outFile);  
	          byte[] buf = new byte[1024];  
	          int len;  
	          // Copies in 1 KB chunks until read returns -1 at end of stream.
	          while ((len = in.read(buf)) > 0) {  
	              out.write(buf, 0, len);  
	          }  
	      } catch (IOException e) {  
	          e.printStackTrace();  
	      } finally {  
	          try {  
	              if (in != null) in.close();  
	              if (out != null) out.close();  
	          } catch (IOException e) {  
	              e.printStackTrace();  
	          }  
	      }  
	}
	
	public static String getOpenUDID() {
		// Syncs the OpenUDID manager only on first use; later calls just read the stored id.
		if (!OpenUDID_manager.isInitialized()) {
			OpenUDID_manager.sync(getContext());
		}
		return OpenUDID_manager.getOpenUDID();
	}
	
	/**播放影片*/
	public static void playMovie() {
		curAction = ACTION_PLAYMOVIE;
		THIS.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(getContext(), PlayMovieActivity.class);
				// Request code 0 is what onActivityResult checks to clear curAction when the movie
				// activity returns.
				THIS.startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			curAction = "";
		}
	}
	
	/** System interface */
	@Override
	protected void onPause() {
		super.onPause();
		// downjoy is null after onDestroy has cleared it, so these lifecycle forwards skip the SDK
		// in that case.
		if (downjoy != null) {
        	downjoy.pause();
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (downjoy != null) {
        	downjoy.resume(THIS);
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downjoy != null) {
        	downjoy.destroy();
        	// Clearing the static reference lets later pause or resume calls see that there is no
        	// live SDK instance.
        	downjoy = null;
        }
	}
	
	/// <summary>
    /// 初始化乐动卓越SDK
    /// </summary>
	private void initSDK() {
		// onCreate already runs on the UI thread, so this runnable executes immediately and
		// downjoy is set before onCreate returns.
		THIS.runOnUiThread(new Runnable() {
        	
            @Override  
            public void run() {
        		downjoy = Downjoy.getInstance(THIS, MERCHANTID, APPID, SERVERSEQNUM, APPKEY);
                downjoy.showDownjoyIconAfterLogined(false);
                downjoy.setInitLocation(7);

            }
        });
	}
	
		// *******************调用乐动卓越接口*****************
		/**
		 * 设置用户服务器信息
		 * @param serverId
		 * @param serverName
		 * @param roleId
		 * @param roleName
		 */
	public static void initServerInfo(
			String serverId,
			String serverName,
			String roleId,
			String roleName) {
		mServerId = serverId;
		mServerName = serverName;
		mRoleId = roleId;
		mRoleName = roleName;
	}
	
	/**
	 * 登陆
	 */
	public static String login(final int successCallback) {
		curAction = ACTION_LOGIN;
		curCallBack = successCallback;
		THIS.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A rapid repeat tap opens no dialog and fires no callback, so curCallBack stays
				// set.
				if (!Util.isFastDoubleClick()) {
					downjoy.openLoginDialog(THIS, new CallbackListener() {
						@Override
						public void onLoginSuccess(Bundle data) {
							// Reads the member id, username and token from the SDK's login bundle.
							// A null or empty id is later treated as a failed login.
							final String uid =data.getString("dj_mid");
							final String username =data.getString("dj_username");
							final String token =data.getString("dj_token");
							returnUserInfo(uid, username, token);
						}
	
						@Override
						public void onLoginError(DownjoyError error) {
							returnErrorUserInfo();
						}

						@Override
						public void onError(Error error) {
							returnErrorUserInfo();
						}
					});
				}
			}
		});
		// The constant return only confirms the request was posted; the real outcome reaches Lua
		// through curCallBack.
		return "success";
	}
	
	/**
	 * 支付
	 * @param successCallback 回调
	 * @param cpOrderId       订单号
	 * @param userid          用户ID
	 * @param proName         商品名称
	 * @param price           商品价格
	 */
	public static String store(final int successCallback, final String cpOrderId, final String userid, final String proName, final String price) {
		curAction = ACTION_STORE;
		curCallBack = successCallback;
		THIS.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// When the user is not logged in, only a toast is shown and Lua gets no callback.
				if (!Util.isLogined(THIS)) {
					Util.showToast(THIS, "您还没有登录...");
				} else {
					// Packs the user and order into the extension field, for example userid "42"
					// and cpOrderId "A7" give "42_A7". price must parse as a float, such as
					// "6.00".
					String cpExt = String.format("%s_%s", userid, cpOrderId);
					downjoy.openPaymentDialog(THIS, Float.parseFloat(price), proName, cpExt, new CallbackListener() {
						@Override
						public void onPaymentSuccess(String orderNo) {
							returnPayInfo(orderNo);
						}

						@Override
						public void onPaymentError(DownjoyError error, String orderNo) {
							returnPayErrorInfo(error.getMErrorMessage());
						}

						@Override
						public void onError(Error error) {
							returnPayErrorInfo(error.getMessage());
						}
					});
				}
			}
		});
		return "success";
	}
	
	/**账号中心*/
    public static String updateInfo(int successCallback) {
    	curAction = ACTION_ACCOUNTCENTER;
    	curCallBack = successCallback;
    	THIS.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!Util.isFastDoubleClick()) {
					// Errors are shown as an alert; none of these listeners calls back to Lua.
					downjoy.openMemberCenterDialog(THIS, new CallbackListener() {
						@Override
						public void onError(Error error) {
							Util.alert(THIS, "onError:"
									+ error.getMessage());
						}

						@Override
						public void onSwitchAccountAndRestart() {
						}
					});
				}
			}
		});
    	return "success";
	}
    
    /**登出*/
    public static String logout(int successCallback) {
    	curAction = ACTION_LOGOUT;
    	curCallBack = successCallback;
		THIS.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!Util.isFastDoubleClick()) {
					// Only a successful logout notifies Lua, as a reLogin result; failures are
					// shown as alerts.
					downjoy.logout(THIS, new CallbackListener() {
						@Override
						public void onLogoutSuccess() {
							returnReLogin();
						}

						@Override
						public void onLogoutError(DownjoyError error) {
							Util.alert(THIS, error.getMErrorMessage());
						}

						@Override
						public void onError(Error error) {
							Util.alert(THIS, error.getMessage());
						}
					});
				}
			}
		});
		return "success";
    }
	
	// *******************回调Lua接口*****************
    static void returnUserInfo(final String uid,final String username,final String token) {
		if (uid != null && uid.length() > 0) {
			// queueEvent runs the call on the GL thread that owns the Lua state. curCallBack is
			// read when the runnable runs, not when it is queued.
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				public void run() {
					// JSONObject.quote escapes each value and wraps it in quotes, for example
					// token abc becomes "abc".
					String str = String.format("{\"usertocken\":%s,\"userid\":%s,\"nickname\":%s}",
							JSONObject.quote(token),JSONObject.quote(uid),JSONObject.quote(username));

					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(curCallBack, str);
					// Resetting to -1 frees the slot so a later error or reLogin is not delivered
					// to this handle.
					curCallBack = -1;
				}
			});
		} else {
			returnErrorUserInfo();
		}
	}
	
	static void returnErrorUserInfo() {
		// Only this helper and returnReLogin check for a positive handle; the payment helpers call
		// back unconditionally.
		if (curCallBack > 0) {
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				public void run() {
					String str = String.format("{\"errorCode\":%d}",
							10001);
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(curCallBack, str);
					curCallBack = -1;
				}
			});
		}
	}
	
	static void returnPayErrorInfo(final String errorMsg) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			public void run() {
	            // Here errorCode is a JSON string, whereas the login error sends a number.
	            String str = "{\"errorCode\":\"1001\", \"errorStr\":" + JSONObject.quote(errorMsg) + "}";
	        	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(curCallBack, str);
	        	curCallBack = -1;
			}
		});
	}
	
	static void returnPayInfo(final String orderCode) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			public void run() {
				// orderCode goes between the quotes unescaped, so the output is valid JSON only
				// when it contains no quote or backslash.
				String str = String.format("{\"appordercode\":\"%s\"}", orderCode);
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(curCallBack, str);
				curCallBack = -1;
			}
		});
	}
	
	static void returnReLogin() {
		if (curCallBack > 0) {
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				public void run() {
					// Fixed payload that tells Lua the session ended and a new login is needed.
					String str = "{\"result\":\"reLogin\"}";
		        	
		        	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(curCallBack, str);
		        	curCallBack = -1;
				}
			});
		}
	}
}
