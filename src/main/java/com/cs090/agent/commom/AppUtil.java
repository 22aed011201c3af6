/*
 * Recovers the saved login password for auto-login. It reads the stored username from the
 * "CS090Agent" preferences. Only when a username exists and the isSaveUserOK flag is true does it
 * load the user row and decrypt the stored password with CipherUtils. In every other case it
 * returns an empty string.
 */
package com.cs090.agent.commom;

import android.content.Context;

import com.cs090.agent.db.entity.User;
import com.cs090.agent.db.helper.DBManager;
import com.cs090.agent.util.CipherUtils;
import com.cs090.agent.util.PreferencesUtils;
import com.cs090.agent.util.StrUtils;
import com.socks.library.KLog;

public class AppUtil {

    public static String getUserData(Context context){		
		PreferencesUtils.getBooleanPreference(context, "CS090Agent", "isfirstlogin", false);//是否首次登录(程序更新之后)
		String userName=PreferencesUtils.getStringPreference(context, "CS090Agent", "userName", "");
		KLog.i("TAG", "autoLogin----->>>>"+userName);
		String myPass = "";
		// An empty username skips the database entirely and returns "".
		if(StrUtils.areNotEmpty(userName)){
			boolean isSaveOK=PreferencesUtils.getBooleanPreference(context, "CS090Agent", "isSaveUserOK", false);
			if(isSaveOK){//用户信息成功保存进数据库
				DBManager dbManager=new DBManager(context);
				String sql="select * from userdata";
				User user=dbManager.getUserData(sql);
				if(null!=user){
					String passwordsecret = user.getPwd();// 保存的pwd是加密的密文
					String secretkey = "YOUR_DES_KEY";
					String txt = "";
					try {
						// A decode exception is only printed; txt stays "" and the method returns
						// "", the same as having no saved password.
						txt = CipherUtils.decode(secretkey, passwordsecret);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(StrUtils.areNotEmpty(txt)){//解码之后有值，才返回
						myPass = txt;
					}
				}
			}
		}	
		return myPass;

	}
}
