package com.fenbetor.palmhospital;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.AFWAppManager;
import com.fenbetor.common.utils.TouchFastUtil;
import com.fenbetor.palmhospital.common.HttpJsonFactory;
import com.fenbetor.palmhospital.config.Urls;
import com.fenbetor.palmhospital.prescent.api.HospitalApi;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.manager.UserManager;
import com.fenbetor.palmhospital.prescent.operator.LoginPageOperator;
import com.fenbetor.palmhospital.prescent.operator.UserPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;
import com.fenbetor.palmhospital.view.base.BaseInterface;

import hospitalserver.HospitalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Base class of the app's tests (extend it; it brings its own runner). Before each test the hospital-server
 * stand-in runs (started once, on a free port that Urls is pointed at) back at its seed, and the app starts clean: no
 * SharedPreferences, fresh UserManager, HospitalManager and CardManager, no pages on AFWAppManager's stack. After
 * each test the requests of its pages are cancelled. NoHttp answers on the main looper from its own threads:
 * {@link #idleUntil} and {@link Reply#await} run the looper until the reply is there.
 */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {

    /** Robolectric, with the server's classes left to the ordinary class loader: one server for all test classes. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("hospitalserver").build();
        }
    }

    @Before
    public void startClean() throws Exception {
        // a free port, so that test runs on one machine do not meet; the app is pointed at it
        Urls.load(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + HospitalServer.start(0) + "/");
        HospitalServer.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("palmhospital", Context.MODE_PRIVATE).edit().clear().commit();
        newProcess();
    }

    /** As if the app's process were started again: the managers, the page stack and the last tap are gone, what was saved stays. */
    public static void newProcess() throws Exception {
        for (Class<?> manager : new Class<?>[]{UserManager.class, HospitalManager.class, CardManager.class}) {
            Field instance = manager.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // the last guarded tap, so that a tap of the last test does not block the first of this one
        Field lastTap = TouchFastUtil.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.set(null, -1L);
        AFWAppManager.getAppManager().getStack().clear();
    }

    @After
    public void cancelRequests() {
        for (Activity page : new ArrayList<Activity>(AFWAppManager.getAppManager().getStack())) {
            if (page instanceof BaseInterface) {
                HttpJsonFactory.cancleRequest((BaseInterface) page);
            }
        }
        AFWAppManager.getAppManager().getStack().clear();
    }

    /** Runs the main looper (its clock 10 ms a round) with short real pauses until the condition holds; fails after 10 s. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply within 10 s");
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
    }

    /** Waits until the app starts a page, then creates that page as the host does (created, started, resumed, shown). */
    public static Activity nextPage() throws Exception {
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        final Intent[] started = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (started[0] = app.getNextStartedActivity()) != null;
            }
        });
        Class<? extends Activity> page = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(page, started[0]).setup().get();
    }

    /** Loads the hospital list and makes hospitalId the current hospital, as the hospital choice does. */
    public static void chooseHospital(BaseActivity page, String hospitalId) throws Exception {
        Reply<Boolean> list = new Reply<Boolean>();
        HospitalApi.getHospitalList(page, list);
        list.await();
        HospitalManager.getInstance().setCurrentHospital(HospitalManager.getInstance().findHospitalByHospitalId(hospitalId));
    }

    /** Logs in at the current hospital as the login page does; returns the outcome. */
    public static boolean logIn(BaseActivity page, String phone, String password) throws Exception {
        Reply<Boolean> login = new Reply<Boolean>();
        LoginPageOperator.login(page, phone, password, HospitalManager.getInstance().getCurrentHospital().getHospitalId(), false, login);
        return login.await();
    }

    /** Registers phone with the texted code, as the register page does, then logs in at the current hospital; returns the login's outcome. */
    public static boolean registerAndLogIn(BaseActivity page, String phone, String password) throws Exception {
        Reply<Boolean> code = new Reply<Boolean>();
        UserPageOperator.getRegisterValidateCode(page, phone, code);
        Reply<Boolean> registered = new Reply<Boolean>();
        UserPageOperator.register(page, phone, password, code.await() ? HospitalServer.lastCode(phone) : null, registered);
        return registered.await() && logIn(page, phone, password);
    }

    /** A callback that keeps its value; await() runs the looper until it is called and returns the value. */
    public static class Reply<T> implements CallBackInterface<T> {
        private boolean called;
        private T value;

        @Override
        public void callBack(T value) {
            this.value = value;
            called = true;
        }

        public T await() throws Exception {
            idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return called;
                }
            });
            return value;
        }
    }
}
