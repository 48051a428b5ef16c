/*
 * Robolectric tests for the mine tab and the screens reached from it: the login offer, the user
 * summary, profile editing and its checks, personal data, avatar upload, the push setting,
 * feedback and the about page. openTab launches home, stores it for text and taps the mine tab.
 * profile registers a fresh user with an empty name and birth date, clears theHour and the
 * complete-profile flag, writes the user to userInfo.txt and reloads UserInfoManger from disk, so
 * the editor starts from an incomplete profile. pickDate and pickHour drive the real pickers, and
 * pickDate hands the date picker's result back to the editor by hand.
 */
package com.mitanor.goodluck.main.home.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.mitanor.goodluck.AppTest;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.data.GlobalSetting;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.friends.MineFriendsActivity;
import com.mitanor.goodluck.main.home.HomeActivity;
import com.mitanor.goodluck.main.home.wheelview.DatePickerActivity;
import com.mitanor.goodluck.main.login.LoginActivity;
import com.mitanor.goodluck.picker.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest extends AppTest {

    private Activity home;

    private void openTab() throws Exception {
        home = launchHome();
        click(home.findViewById(R.id.layout_mine));
    }

    private TextView text(int id) {
        return (TextView) home.findViewById(id);
    }

    @Test
    public void loggedOutTabOffersTheLogin() throws Exception {
        openTab();
        // Logged out, the tab shows the login entry and hides the friends entry.
        assertEquals(View.VISIBLE, text(R.id.tv_login).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout_friends).getVisibility());
        click(text(R.id.tv_login));
        assertEquals(LoginActivity.class, nextStartedClass(home));
    }

    @Test
    public void loggedInTabShowsTheUserAndItsEntries() throws Exception {
        loggedIn();
        openTab();
        assertEquals("王小明", text(R.id.tv_name).getText());
        // The birthday must be shown as exactly six characters.
        assertTrue(text(R.id.tv_birthday).getText().length() == 6);
        assertTrue(text(R.id.tv_mum_give).getText().toString().contains("两"));
        waitFor(() -> text(R.id.tv_city).getText().length() > 0);
        click(home.findViewById(R.id.layout_friends));
        assertEquals(MineFriendsActivity.class, nextStartedClass(home));
        click(home.findViewById(R.id.layout_feedback));
        assertEquals(FeedbackActivity.class, nextStartedClass(home));
        // A second tap on layout_mine, made while the tab is already open, starts the profile
        // editor.
        click(home.findViewById(R.id.layout_mine));
        assertEquals(MineInfoChangeActivity.class, nextStartedClass(home));
        click(home.findViewById(R.id.layout_head));
        assertEquals(MinePersonalDataActivity.class, nextStartedClass(home));
    }

    private MineInfoChangeActivity profile() throws Exception {
        // A new user with empty surname, name and birth date, made incomplete below.
        JsonObject user = server.register("13800000002", "", "", "");
        user.addProperty("theHour", "");
        user.addProperty("isPerfectUserInfo", 0);
        // The file must be written before loadUserByDisc, which reads it back into the manager.
        writeFile("userInfo.txt", user.toString());
        UserInfoManger.getGlobalInstance().loadUserByDisc();
        return start(MineInfoChangeActivity.class, new Intent());
    }

    private void pickDate(MineInfoChangeActivity screen, int year) throws Exception {
        click(screen.findViewById(R.id.date_picker));
        // The request that the click started is used both to start the picker and to route its
        // result back.
        Intent request = Shadows.shadowOf(screen).getNextStartedActivity();
        DatePickerActivity picker = start(DatePickerActivity.class, request);
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(year - 1900);
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(4);
        ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(2);
        click(picker.findViewById(R.id.btnSubmit));
        // The picker's result code and intent are delivered to the editor as the answer to the
        // original request.
        Shadows.shadowOf(screen).receiveResult(request, Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
    }

    private void pickHour(MineInfoChangeActivity screen, int item) throws Exception {
        click(screen.findViewById(R.id.time_picker));
        // The hour wheel opens as the latest popup window.
        PopupWindow hours = Shadows.shadowOf(screen.getApplication()).getLatestPopupWindow();
        ((WheelView) hours.getContentView().findViewById(R.id.options1)).setCurrentItem(item);
        click(hours.getContentView().findViewById(R.id.btnSubmit));
    }

    @Test
    public void editProfileSavesTheUserAndGoesHome() throws Exception {
        MineInfoChangeActivity screen = profile();
        ((EditText) screen.findViewById(R.id.et_surname)).setText("张");
        ((EditText) screen.findViewById(R.id.et_name)).setText("三");
        pickDate(screen, 1990);
        assertEquals("1990-05-03", ((TextView) screen.findViewById(R.id.date_picker)).getText());
        // Hour item 6 must be saved to the server as 巳, as checked below.
        pickHour(screen, 6);
        click(screen.findViewById(R.id.tv_save));
        // Saving stores the birth date as yyyyMMdd, marks the profile complete and returns to
        // home.
        waitFor(() -> "19900503".equals(UserInfoManger.getGlobalInstance().getBirth()));
        assertEquals("巳", server.users.get(1).theHour);
        assertEquals(1, UserInfoManger.getGlobalInstance().getPerfectState());
        waitFor(screen::isFinishing);
        assertEquals(HomeActivity.class, nextStartedClass(screen));
    }

    @Test
    public void editProfileChecksItsInput() throws Exception {
        MineInfoChangeActivity screen = profile();
        // Pressing back with no surname keeps the screen open and shows the same surname prompt as
        // saving does.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("请输入姓氏", lastToast());
        assertFalse(screen.isFinishing());
        click(screen.findViewById(R.id.tv_save));
        assertEquals("请输入姓氏", lastToast());
        ((EditText) screen.findViewById(R.id.et_surname)).setText("张");
        click(screen.findViewById(R.id.tv_save));
        assertEquals("请输入名字", lastToast());
        ((EditText) screen.findViewById(R.id.et_name)).setText("<三>");
        click(screen.findViewById(R.id.tv_save));
        assertEquals("请选择出生日期", lastToast());
        ((TextView) screen.findViewById(R.id.date_picker)).setText("2999-01-01");
        click(screen.findViewById(R.id.tv_save));
        assertEquals("不能选择未来的时间", lastToast());
        pickDate(screen, 1990);
        click(screen.findViewById(R.id.tv_save));
        assertEquals("请选择出生时辰", lastToast());
        pickHour(screen, 1);
        click(screen.findViewById(R.id.tv_save));
        waitFor(() -> "保存失败".equals(lastToast()));
    }

    @Test
    public void personalDataShowsTheUserAndItsEntries() throws Exception {
        loggedIn();
        MinePersonalDataActivity data = start(MinePersonalDataActivity.class, new Intent());
        assertEquals("王小明", ((TextView) data.findViewById(R.id.tv_name)).getText());
        assertTrue(((TextView) data.findViewById(R.id.tv_bone)).getText().length() > 0);
        click(data.findViewById(R.id.layout_password));
        Intent password = Shadows.shadowOf(data).getNextStartedActivity();
        // The password entry starts its screen with key_type set to "login".
        assertEquals("login", password.getStringExtra("key_type"));
        click(data.findViewById(R.id.layout_avatars));
        assertEquals(ChangeAvatarActivity.class, nextStartedClass(data));
    }

    @Test
    public void newAvatarIsUploadedAndShown() throws Exception {
        loggedIn();
        ChangeAvatarActivity screen = start(ChangeAvatarActivity.class, new Intent());
        click(screen.findViewById(R.id.btn_camera));
        Intent camera = Shadows.shadowOf(screen).getNextStartedActivity();
        Intent photo = new Intent();
        // The camera answer carries an 8x8 bitmap in its "data" extra.
        photo.putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        Shadows.shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, photo);
        // After upload, the user's avatar URL points to user 1's static path and the server holds
        // the image bytes.
        waitFor(() -> UserInfoManger.getGlobalInstance().getAvatarUrl().contains("/static/avatar/1"));
        assertTrue(server.avatars.get(1).length > 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pushSettingIsSavedAndHandedToPush() throws Exception {
        loggedIn();
        SettingActivity settings = start(SettingActivity.class, new Intent());
        ToggleButton push = (ToggleButton) settings.findViewById(R.id.toggle_button);
        // The toggle starts as allowing push, so one flip must turn push off both in the settings
        // and in JPush.
        push.setChecked(!push.isChecked());
        settle();
        assertFalse(GlobalSetting.getInstance().getAllowPush());
        assertTrue(JPushInterface.isPushStopped(settings));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_info1).getVisibility());
        click(settings.findViewById(R.id.layout_feedback));
        assertEquals(FeedbackActivity.class, nextStartedClass(settings));
    }

    @Test
    public void feedbackIsSentAndEmptyFeedbackRefused() throws Exception {
        FeedbackActivity screen = start(FeedbackActivity.class, new Intent());
        // An empty message is refused with a prompt before any request is sent.
        click(screen.findViewById(R.id.btn_send));
        assertEquals("请输入反馈内容", lastToast());
        ((EditText) screen.findViewById(R.id.ed_content)).setText("很好用");
        click(screen.findViewById(R.id.btn_send));
        waitFor(() -> server.feedback.contains("很好用"));
        waitFor(() -> "感谢您的反馈".equals(lastToast()));
    }

    @Test
    public void aboutShowsTheAboutPage() throws Exception {
        AboutAppActivity about = start(AboutAppActivity.class, new Intent());
        // The about screen's web view must load the server's About/Index page.
        assertTrue(Shadows.shadowOf((android.webkit.WebView) about.findViewById(R.id.web)).getLastLoadedUrl()
                .contains("/About/Index?"));
    }
}
