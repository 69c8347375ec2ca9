/*
 * Connects the Cocos2d-x game to the HMS agent for init, login, player-info reporting, the
 * floating window and payment, and reports outcomes to native code through JniCallback on the GL
 * thread. initSdk loads the persisted set of unconfirmed payment request ids and starts the
 * connect, so it has to run before pay or checkPay touch that set. A login asked for before the
 * connect reports back is queued and replayed from onConnect. pay records each request id before
 * paying, and checkPay later queries every recorded id, removing those that get a final answer.
 */
package com.sdk.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class HuaweiGameSdkActivity extends BaseActivity {
	
	 static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
	  static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;
	  static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;
	  // 本地缓存的支付requestid
	  private static final String UNCHECKPAYREQUESTID = "UN_CHECK_PAY_REQUEST_IDS";
	  private static String TAG = "HuaweiGameSdkActivity";
	  /**
	   * Set only after the native login callback has run, and read by logout to decide whether
	   * native code is told.
	   */
	  private boolean mLogined = false;
	  /**
	   * Set once the connect reports back, whatever result code it gives.
	   */
	  private boolean m_initSuccess = false;
	  // A login asked for before the connect ended runs once it has
	  private boolean mLoginPending = false;
	  /**
	   * In-memory copy of the persisted request ids; it stays null until initSdk runs.
	   */
	  Set<String> unCheckPayRequestId = null;
	
	@SuppressLint("NewApi") 
	public void initSdk()
	{
		if(!m_initSuccess)
		{
			SharedPreferences sp = _gameActivity.getSharedPreferences("pay_request_ids", Context.MODE_PRIVATE);
		    // Restores ids left over from earlier runs, or an empty set if none were saved.
		    unCheckPayRequestId = sp.getStringSet(UNCHECKPAYREQUESTID, new HashSet<String>());
			HMSAgent.init(_gameActivity);
			HMSAgent.connect(_gameActivity, new ConnectHandler() {
		      public void onConnect(int rst) {
		        log("HMS connect end:" + rst);

		        // The flag is set before the queued login is replayed, so login() takes its real
		        // branch instead of queuing again.
		        m_initSuccess = true;
		        checkUpdate();
		        if (mLoginPending) {
		          mLoginPending = false;
		          login();
		        }
		      }
		    });
		}
	}

	public void checkUpdate() {
		HMSAgent.checkUpdate(_gameActivity);
	}

	public void login()
	{
		if(!m_initSuccess)
		{
			// Queued here and replayed by onConnect once the connect ends.
			mLoginPending = true;
			initSdk();
		}
		else{
			 int forceLogin = 1;
			 HMSAgent.Game.login(new LoginHandler()
		    {
		  	  // 登录接口回调
		  	  public void onResult(int rst, GameUserData ret)
		  	  {
		  		  try {
		  			  // A failed or empty result ends the login quietly, with no native callback.
		  			  if ((rst !=0) || (ret == null)) {
		  				  return;
		  			  }
		  			  // If isAuth is set to 1, the authentication is successful.
		  			  if (ret.getIsAuth() == 1) {
		  				  // Packs the player's auth fields into a JSON string that native code
		  				  // receives as its access token.
		  				  JSONObject obj = new JSONObject();
		  				  obj.put("appId", "YOUR_APP_ID");
		  				  obj.put("cpId", "YOUR_CP_ID");
		  				  obj.put("playerId", ret.getPlayerId());
		  				  obj.put("displayName", ret.getDisplayName());
		  				  obj.put("playerSSign", ret.getGameAuthSign());
		  				  obj.put("ts", ret.getTs());
		  				  obj.put("isAuth", ret.getIsAuth());
		  				  obj.put("playerLevel", ret.getPlayerLevel());
		  				  final String accessToken = obj.toString();
		  				  final String playerId = ret.getPlayerId();
		  				  
		  					((Cocos2dxActivity)_gameActivity).runOnGLThread( new Runnable(){
		  						@Override
		  						public void run() {
		  							try{
		  		  				  JniCallback.nativeLoginCallback(true, playerId, accessToken);
		  		  				  // Stays false if the native callback throws.
		  		  				  mLogined = true;
		  							}catch(Exception ex){
		  								ex.printStackTrace();
		  							}
		  						}
		  					});
		  			  }
		  		  			  }catch (Exception e) {
		  			  e.printStackTrace();
		  			  return;
		  		  }
		  	}
		  	// 登录切换回调
		  	public void onChange()
		  	{
		  		// An account switch is treated as a logout, which only reaches native code if a
		  		// login had completed.
		  		HuaweiGameSdkActivity.this.logout();
		  	}
		    }
		    	, forceLogin);
		}
	}
			
	public void logout()
	{
		log("call logout !!!!!!!!!!!!!!!!! ");
		// Does nothing when no login has completed.
		if(mLogined)
		{
			log("call logout 2222222222222222222 !!!!!!!!!!!!!!!!! ");
			((Cocos2dxActivity)_gameActivity).runOnGLThread( new Runnable(){
					@Override
					public void run() {
						try{
				JniCallback.nativeLogoutSdkCallback(true);
				mLogined = false;
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
				});

		}
	}
	
	public void createFloatButton()
	{
	}

	//更新角色相关信息的回调。用户通过该接口通知华为客户端用户所选的服务器、角色信息、角色等级、所加入的帮派信息等。
	public void gotoGame(String jsonData)
	{
		if(jsonData == null)return;
		try{
			// A missing roleLevel, roleName or serverId throws inside the inner try, which
			// swallows it, so nothing is saved.
			JSONObject object=new JSONObject(jsonData);
			try {
				GamePlayerInfo playerInfo = new GamePlayerInfo();
				
				playerInfo.rank = object.getString("roleLevel");
				playerInfo.role = object.getString("roleName");
				playerInfo.area = object.getString("serverId");
				playerInfo.sociaty = "";
				HMSAgent.Game.savePlayerInfo(playerInfo, new SaveInfoHandler(){
					public void onResult(int rst){
						// Only success is logged; a non-zero result is ignored.
						if(rst == 0){
							log("save playerInfo success !");
						}
					}
				});
			} catch (Exception e) {
			}
			
		}catch(Exception ex){}
	}

	public void showFloatButton(boolean show)
	{
		if (show) {
			HMSAgent.Game.showFloatWindow(_gameActivity);
			} else {
			HMSAgent.Game.hideFloatWindow(_gameActivity);
			}
	}
	
	public void onResume(){
		if (_gameActivity != null) {
			// The float window is shown on resume and hidden on pause.
			HMSAgent.Game.showFloatWindow(_gameActivity);
		}
	}
	public void onPause(){
		if (_gameActivity != null) {
			HMSAgent.Game.hideFloatWindow(_gameActivity);
		}
	}
	
	public void onDestroy(){
		if(_gameActivity != null)
		{
		}
	}
	public void enterUserCenter(){
	}

	public void pay( SDKSharingVO payinfo)
	{
		log("pay ~~~~~~~~~~~~ ");
		// money becomes the amount, id the request id and orderId the reserved field that is
		// passed back.
		PayReq payReq = createPayReq(payinfo.money, payinfo.productName, 
				payinfo.productDesc, payinfo.id, payinfo.orderId);
		// Recorded before paying, so checkPay can still query this payment if its result never
		// arrives or is unclear.
		addRequestIdToCache(payReq.requestId);

		HMSAgent.Pay.pay(payReq, new PayHandler() {
		      @Override
		      public void onResult(int retCode, PayResultInfo payInfo) {
		        // Native code is told of success only when the returned result also passes the
		        // signature check.
		        if ((retCode == 0) && (payInfo != null)) {
		          boolean checkRst = PaySignUtil.checkSign(payInfo, "");

		          log("game pay: onResult: pay success and checksign=" + checkRst);

		          if (checkRst) {
		        	  ((Cocos2dxActivity)_gameActivity).runOnGLThread( new Runnable(){
		        		  @Override
		        		  public void run() {
				        	  try{
		                  JniCallback.nativePayCallback(true);
				        	  }catch(Exception ex){
				        		  ex.printStackTrace();
						}
		        		  }
		        	  });
		          }
		        }
		        else if ((retCode == -1005) || (retCode == 30002) || (retCode == 30005)) {
		          checkPay();
		        }
		        else {
		          log("game pay: onResult: pay fail=" + retCode);
		        }
		      }

		    });			
	}
	
	private PayReq createPayReq(String totalAmount, String productName, String productDesc, String requestId, String extReserved)
	  {
	    PayReq payReq = new PayReq();

	    // Rounds to two decimals, for example "6" gives "6.00" and "9.999" gives "10.00"; a null
	    // or non-numeric amount throws.
	    String amount = String.format("%.2f", Float.valueOf(totalAmount));

	    payReq.productName = productName;
	    payReq.productDesc = productDesc;
	    payReq.merchantId = "YOUR_CP_ID";
	    payReq.applicationID = "YOUR_APP_ID";

	    payReq.amount = amount;
	    payReq.requestId = requestId;
	    payReq.country = "CN";
	    payReq.currency = "CNY";
	    payReq.sdkChannel = 1;
	    payReq.urlVer = "2";
	    payReq.merchantName = "Demo Studio";
	    payReq.serviceCatalog = "X6";
	    payReq.extReserved = extReserved;

	    // Signed last, because the signature is computed from the fields set above.
	    payReq.sign = PaySignUtil.calculateSignString(payReq, GlobalParam.PAY_RSA_PRIVATE);

	    return payReq;
	  }
	
	private void checkPay() {
	    // With no ids cached, this logs and the loop below runs zero times.
	    if (unCheckPayRequestId.isEmpty()){
	      log("game checkPay: no pay to check");
	    }
	    // Sends one asynchronous order query per cached id; each callback handles only its own id.
	    for (final String reqId : unCheckPayRequestId) {
	      OrderRequest orderRequest = new OrderRequest();
	      log("game checkPay: begin=" + reqId);

	      orderRequest.setRequestId(reqId);
	      orderRequest.setTime(String.valueOf(System.currentTimeMillis()));
	      orderRequest.setKeyType("1");
	      orderRequest.setMerchantId("YOUR_CP_ID");
	      orderRequest.sign = PaySignUtil.calculateSignString(orderRequest, GlobalParam.PAY_RSA_PRIVATE);

	      HMSAgent.Pay.getOrderDetail(orderRequest, new GetOrderHandler() {
	   	      public void onResult(int retCode, OrderResult checkPayResult) {
		        if ((retCode == 0) && (checkPayResult != null)) {
		          boolean checkRst = PaySignUtil.checkSign(checkPayResult, "");

		          log("game checkPay: requId=" + checkPayResult.getRequestId() + "   onResult: checkPay success and checksign=" + checkRst);

		          // A successful query removes the id whether or not the signature check passes.
		          removeCacheRequestId(checkPayResult.getRequestId());
		          if (checkRst) {
		        	  log("发放对应商品");
		        	  ((Cocos2dxActivity)_gameActivity).runOnGLThread( new Runnable(){
		        		  @Override
		        		  public void run() {
		        			  try{
		        				  JniCallback.nativePayCallback(true);
		        			  }catch(Exception ex){
					        	  ex.printStackTrace();
		        			  }
		        		  }
		        	  });
		          }
		        }
		        else if ((retCode == 30012) || (retCode == 30013) || (retCode == 30002)) {
		          log("game checkPay: requId=" + reqId + " 支付查询结果：订单还未处理完，过段时间再次查询。如30分钟后再次查询");
		        }
		        else if (retCode == 30005){
		          log("game checkPay: requId=" + reqId + " 支付查询结果：网络问题导致失败，请查询前确保网络是连接的");
		        }
		        else {
		          log("game checkPay: requId=" + reqId + "  fail=" + retCode);
		          // Any other code is taken as final, and the id is dropped.
		          removeCacheRequestId(reqId);
		        }
		      }
	      });
	    }
	  }
	
	@SuppressLint("NewApi") 
	private void addRequestIdToCache(String requestId)
	  {
	    // Adding an id already in the set has no effect; commit writes the whole set back
	    // synchronously.
	    unCheckPayRequestId.add(requestId);
	    SharedPreferences sp = _gameActivity.getSharedPreferences("pay_request_ids", Context.MODE_PRIVATE);
	    sp.edit().putStringSet(UNCHECKPAYREQUESTID, unCheckPayRequestId).commit();
	  }
	
	@SuppressLint("NewApi") 
	private void removeCacheRequestId(String reqId)
	  {
	    // Removing an id that is not present just rewrites the unchanged set.
	    unCheckPayRequestId.remove(reqId);
	    SharedPreferences sp = _gameActivity.getSharedPreferences("pay_request_ids", Context.MODE_PRIVATE);
	    sp.edit().putStringSet(UNCHECKPAYREQUESTID, unCheckPayRequestId).commit();
	  }
	
	/**
	 * Builds the string to sign by sorting the keys, skipping "sign" and null values, and joining
	 * key=value pairs with "&"; for example {b=2, a=1, sign=x, c=null} gives "a=1&b=2".
	 */
	public static String getSignData(Map<String, String> params)
	  {
	    StringBuffer content = new StringBuffer();

	    List<String> keys = new ArrayList<String>(params.keySet());
	    Collections.sort(keys);

	    for (int i = 0; i < keys.size(); i++) {
	      String key = keys.get(i);

	      if ("sign".equals(key)) {
	        continue;
	      }

	      String value = params.get(key);

	      if (value != null) {
	        // separator only between appended entries
	        content.append((content.length() == 0 ? "" : "&") + key + "=" + value);
	      }
	    }

	    return content.toString();
	  }
	
	/**
	 * Returns null if encoding or signing throws.
	 */
	private static String createGameSign(String data)
	  {
	    String sign = null;
	    try {
	      sign = RSAUtil.sha256WithRsa(data.getBytes("UTF-8"), GlobalParam.BUO_SECRET);
	    } catch (Exception e) {
	      e.printStackTrace();
	    }

	    return sign;
	  }
 
	/**
	 * Returns false if verification throws, because the exception is swallowed and verified keeps
	 * its initial value.
	 */
	protected boolean checkSign(String data, String gameAuthSign) {
	    boolean verified = false;
	    try {
	      verified = RSAUtil.verify(
	        data.getBytes("UTF-8"), 
	        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmKLBMs2vXosqSR2rojMzioTRVt8oc1ox2uKjyZt6bHUK0u+OpantyFYwF3w1d0U3mCF6rGUnEADzXiX/2/RgLQDEXRD22er31ep3yevtL/r0qcO8GMDzy3RJexdLB6z20voNM551yhKhB18qyFesiPhcPKBQM5dnAOdZLSaLYHzQkQKANy9fYFJlLDo11I3AxefCBuoG+g7ilti5qgpbkm6rK2lLGWOeJMrF+Hu+cxd9H2y3cXWXxkwWM1OZZTgTq3Frlsv1fgkrByJotDpRe8SwkiVuRycR0AHsFfIsuZCFwZML16EGnHqm2jLJXMKIBgkZTzL8Z+201RmOheV4AQIDAQAB", 
	        gameAuthSign);
	    }
	    catch (Exception e)
	    {
	    }
	    
	    return verified;
	  }

	public static void log(String msg)
	  {
	    // Writes to the debug log only when GlobalParam.isDebug is set.
	    if (GlobalParam.isDebug)
	      Log.d(TAG, msg);
	  }
	
}
