package com.torbedor.app.shortplay.login.open.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.torbedor.app.shortplay.login.open.bean.ZYUserInfo;
import com.torbedor.test.AppTestRunner;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.db.SPHelperTemp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class ZYUserDataManagerTest {

    /** A stored record without accessToken must not swallow a new login. */
    @Test
    public void loginIsStoredOverRecordWithoutAccessToken() {
        ContextUtils.init(RuntimeEnvironment.getApplication());
        ZYUserInfo old = new ZYUserInfo();
        old.user_id = "1001";
        SPHelperTemp.getInstance().setString("zy_login_user_info", JSON.toJSONString(old));

        ZYUserInfo login = new ZYUserInfo();
        login.user_id = "1001";
        login.session_id = "s1";
        ZYUserDataManager.updateLoginUserInfo(login);

        assertEquals("s1", ZYUserDataManager.getUserInfo().session_id);
        assertEquals("s1", ZYUserDataManager.getUserInfo().zysid);
    }
}
