/*
 * Checks that manager state survives a trip through SharedPreferences. UserManager is rebuilt by
 * clearing its instance, HospitalManager restores its config through recorvery, and clearManager
 * is shown to remove both the live user and the stored token key.
 */
package com.fenbetor.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenbetor.palmhospital.bean.User;
import com.fenbetor.palmhospital.config.BusinessConfigCode;
import com.fenbetor.palmhospital.config.YesOrNo;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {

    /** What the managers back up comes back when they are rebuilt from storage; clearing removes it. */
    @Test
    public void managersRestoreTheirBackUp() {
        // A null instance makes the next getInstance build a new manager, which reads what was
        // backed up.
        UserManager.setInstance(null);
        User user = new User();
        user.setTelMobile("18888888888");
        UserManager.getInstance().setUser(user);
        UserManager.getInstance().setToken("token-1");
        UserManager.getInstance().backUp();
        // Rebuilding at this point shows that the values come from storage, not from the old
        // object.
        UserManager.setInstance(null);
        assertEquals("18888888888", UserManager.getInstance().getUser().getTelMobile());
        assertEquals("token-1", UserManager.getInstance().getToken());

        Map<String, Object> config = new HashMap<String, Object>();
        config.put(BusinessConfigCode.SUPPORT_JKT, YesOrNo.YES);
        HospitalManager.getInstance().setConfigMap(config);
        HospitalManager.getInstance().backUp();
        // The live map is emptied first, so only recorvery can bring the YES value back.
        HospitalManager.getInstance().setConfigMap(new HashMap<String, Object>());
        HospitalManager.getInstance().recorvery();
        assertEquals(YesOrNo.YES, HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_JKT));

        UserManager.getInstance().clearManager();
        UserManager.setInstance(null);
        assertNull(UserManager.getInstance().getUser());
        // After clearManager the stored token key is gone, so a new process starts logged out.
        assertNull(SharedPreferencesUtil.get("BACK_UP_TOKEN"));
    }
}
