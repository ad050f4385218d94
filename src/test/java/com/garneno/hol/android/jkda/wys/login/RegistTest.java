/*
 * Walks both registration paths from the login screen: the phone, code and password step, then the
 * info screen with its department and rank pickers. Along the way it checks validation toasts, and
 * after submitting it checks what the backend and preferences hold. phoneCodeAndPassword returns
 * the info screen, and pick opens the picker the info screen last started and hands its result
 * back. The doctor test runs every validation on the first step, while the pharmacist test takes
 * the plain path.
 */
package com.garneno.hol.android.jkda.wys.login;

import static com.garneno.hol.android.jkda.wys.login.Screens.click;
import static com.garneno.hol.android.jkda.wys.login.Screens.next;
import static com.garneno.hol.android.jkda.wys.login.Screens.open;
import static com.garneno.hol.android.jkda.wys.login.Screens.pref;
import static com.garneno.hol.android.jkda.wys.login.Screens.text;
import static com.garneno.hol.android.jkda.wys.login.Screens.toast;
import static com.garneno.hol.android.jkda.wys.login.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garneno.android.platform.Looping;
import com.garneno.hol.android.jkda.wys.Backend;
import com.garneno.hol.android.jkda.wys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RegistTest {

    /** The first step from the login screen (registration link of the type); answers the info screen. */
    private static Activity phoneCodeAndPassword(int link, String phone, boolean mistakes) throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        // link is the view id of the doctor or pharmacist registration entry, which sets the
        // registration type.
        click(login, link);
        Activity regist = open(next(login));
        if (mistakes) {
            // With no phone entered, the code button starts disabled.
            assertFalse(regist.findViewById(R.id.bt_vCode).isEnabled());
            // Ten digits enable the button, but a tap is refused with the format toast.
            type(regist, R.id.et_phoneNum, "1380013800");
            assertTrue(regist.findViewById(R.id.bt_vCode).isEnabled());
            assertEquals("手机号格式错误!", toast(regist, R.id.bt_vCode));
        }
        type(regist, R.id.et_phoneNum, phone);
        click(regist, R.id.bt_vCode);
        final Activity sent = regist;
        // The code request completes asynchronously; the button switching to its resend label
        // marks the code as sent.
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(sent, R.id.bt_vCode).startsWith("重新发送");
            }
        });
        type(regist, R.id.et_psw1, "doc123");
        type(regist, R.id.et_psw2, "doc123");
        if (mistakes) {
            // The countdown starts at 120 s and shows 119 right after sending.
            assertEquals("重新发送(119)", text(regist, R.id.bt_vCode));
            type(regist, R.id.et_phoneNum, phone);
            // Retyping the phone does not re-enable the button while the countdown runs.
            assertFalse(regist.findViewById(R.id.bt_vCode).isEnabled());
            // Advancing the main looper's clock by 120 s runs the countdown out, restoring the
            // label and the enabled state.
            ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
            assertEquals("重新发送验证码", text(regist, R.id.bt_vCode));
            assertTrue(regist.findViewById(R.id.bt_vCode).isEnabled());
            assertEquals("验证码不能为空", toast(regist, R.id.bt_title_right));
            // lastCode reads the code the backend sent to this phone.
            type(regist, R.id.et_vCode, Backend.lastCode(phone));
            ((EditText) regist.findViewById(R.id.et_psw2)).getText().append("#");
            // An appended # is refused, so the confirmation stays doc123.
            assertEquals("doc123", text(regist, R.id.et_psw2));
            EditText psw1 = (EditText) regist.findViewById(R.id.et_psw1);
            type(regist, R.id.et_psw1, "doc#123");
            // After doc#123 is typed, appending # leaves doc123: this edit drops the field's #
            // characters.
            psw1.getText().append("#");
            assertEquals("doc123", text(regist, R.id.et_psw1));
            type(regist, R.id.et_psw1, "doc#123");
            // A deletion keeps the typed #: removing index 6 from doc#123 gives doc#12.
            psw1.getText().delete(6, 7);
            assertEquals("doc#12", text(regist, R.id.et_psw1));
            type(regist, R.id.et_psw1, "doc123");
            type(regist, R.id.et_psw2, "doc124");
            assertEquals("设置密码和确认密码不一致", toast(regist, R.id.bt_title_right));
            type(regist, R.id.et_psw2, "doc123");
            // iv_chech toggles the agreement; while it is unchecked, submitting asks the user to
            // accept, and a second tap checks it again.
            click(regist, R.id.iv_chech);
            assertEquals("请查看并同意协议政策", toast(regist, R.id.bt_title_right));
            click(regist, R.id.iv_chech);
            click(regist, R.id.tv_agreeMent);
            Activity agreement = open(next(regist));
            assertEquals("注册协议", text(agreement, R.id.tv_title_name));
            // The agreement screen loads a bundled HTML asset into its WebView.
            assertEquals("file:///android_asset/registxieyi.html",
                    shadowOf((android.webkit.WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl());
        } else {
            type(regist, R.id.et_vCode, Backend.lastCode(phone));
        }
        // Submits with every field valid; the next started screen is the info screen.
        click(regist, R.id.bt_title_right);
        return open(next(regist));
    }

    /** Opens the picker the info screen started, taps a row (after a parent row when given), hands back its result. */
    private static void pick(Activity info, int list, int parentRow, int row) throws Exception {
        // The picker is the screen the info screen started after the click on its row.
        Intent request = next(info);
        final Activity picker = open(request);
        final ListView rows = (ListView) picker.findViewById(list);
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than one row means the list has loaded.
                return rows.getAdapter() != null && rows.getAdapter().getCount() > 1;
            }
        });
        // A negative parentRow skips the parent list, as the rank picker calls do.
        if (parentRow >= 0) {
            ((ListView) picker.findViewById(R.id.lv_department_parents)).performItemClick(null, parentRow, parentRow);
        }
        ((ListView) picker.findViewById(list)).performItemClick(null, row, row);
        // A tap on a row picks it and finishes the picker.
        assertTrue(picker.isFinishing());
        // Delivers the picker's result to the info screen's onActivityResult.
        shadowOf(info).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Doctor: code with its 120 s countdown, password rules and edits, agreement; department and rank pickers; registered. */
    @Test
    public void registerAsDoctor() throws Exception {
        String phone = Backend.newPhone();
        // Passing true for mistakes runs every validation on the first step.
        Activity info = phoneCodeAndPassword(R.id.doctor_registration, phone, true);
        assertEquals("医生注册", text(info, R.id.tv_title_name));
        type(info, R.id.et_hospital, "人民医院");
        // With only the hospital filled in, submitting asks for the name.
        assertEquals("姓名不能为空", toast(info, R.id.bt_title_right));
        type(info, R.id.et_userName, "李医生");
        click(info, R.id.ll_department);
        // Picks parent department row 1, then child row 1.
        pick(info, R.id.lv_department_child, 1, 1);
        click(info, R.id.ll_rank);
        // Rank row 2 shows as 主治医师 and is saved as rankId 3.
        pick(info, R.id.lv_rank, -1, 2);
        String department = text(info, R.id.tv_department);
        assertFalse(department.isEmpty());
        assertEquals("主治医师", text(info, R.id.tv_rank));
        // Ten digits are refused as a department phone; the eleven-digit number below passes.
        type(info, R.id.et_department_number, "0101234567");
        assertEquals("请填写正确的科室电话", toast(info, R.id.bt_title_right));
        type(info, R.id.et_department_number, "01012345678");
        type(info, R.id.et_introduction, "心内科医生");
        type(info, R.id.et_good, "高血压");
        click(info, R.id.bt_title_right);
        // Registration ends on the status screen.
        assertEquals(RegistSuccessActivity.class.getName(), next(info).getComponent().getClassName());
        // The phone and password are kept in preferences for the next login.
        assertEquals(phone, pref("userPhone"));
        assertEquals("doc123", pref("userPsw"));
        // Reads the saved profile back to check the picked department name, the rankId, the phone
        // and the name.
        String saved = Backend.call("/mobile/doctor/selectCompleteDrInfo.json", "operatorId", pref("operator_id"));
        assertTrue(saved, saved.contains("\"department\":\"" + department + "\"") && saved.contains("\"rankId\":\"3\"")
                && saved.contains("\"departmentPhone\":\"01012345678\"") && saved.contains("\"name\":\"李医生\""));
    }

    /** Pharmacist: no department rows, the unit instead of the hospital, the pharmacists' ranks. */
    @Test
    public void registerAsPharmacist() throws Exception {
        // Passing false for mistakes types the code straight in.
        Activity info = phoneCodeAndPassword(R.id.pharmacist_registration, Backend.newPhone(), false);
        assertEquals("药师注册", text(info, R.id.tv_title_name));
        // Pharmacists have no department row, and the hospital label becomes the unit label.
        assertEquals(View.GONE, info.findViewById(R.id.ll_department).getVisibility());
        assertEquals("所属单位", text(info, R.id.tv_hosptial));
        type(info, R.id.et_userName, "王药师");
        // With only the name filled in, submitting asks for the unit.
        assertEquals("所属单位不能为空", toast(info, R.id.bt_title_right));
        type(info, R.id.et_hospital, "大药房");
        click(info, R.id.ll_rank);
        // Rank row 3 in the pharmacists' list shows 药师.
        pick(info, R.id.lv_rank, -1, 3);
        assertEquals("药师", text(info, R.id.tv_rank));
        type(info, R.id.et_introduction, "执业药师");
        type(info, R.id.et_good, "用药咨询");
        click(info, R.id.bt_title_right);
        assertEquals(RegistSuccessActivity.class.getName(), next(info).getComponent().getClassName());
    }
}
