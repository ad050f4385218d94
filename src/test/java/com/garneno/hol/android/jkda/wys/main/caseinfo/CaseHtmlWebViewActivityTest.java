/*
 * Follows two links from a question's detail screen into CaseHtmlWebViewActivity and checks each
 * page's title and the URL its web view's shadow last loaded. The drug-info row loads the
 * encyclopedia page for the question's drugId. Cell 0 of the question row's picture grid loads the
 * structured case record, whose id comes in the started Intent. That record URL is also fetched
 * from the backend to find the case text the patient sent.
 */
package com.garneno.hol.android.jkda.wys.main.caseinfo;

import static com.garneno.hol.android.jkda.wys.main.Doctor.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.garneno.hol.android.jkda.wys.Backend;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.constant.URLs;
import com.garneno.hol.android.jkda.wys.main.Doctor;
import com.garneno.hol.android.jkda.wys.main.detail.QuestionDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaseHtmlWebViewActivityTest {

    /**
     * Builds through setup so the web view has received its URL before it is read.
     */
    private static CaseHtmlWebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(CaseHtmlWebViewActivity.class, intent).setup().get();
    }

    private static String loaded(CaseHtmlWebViewActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.wv_htlm5_webview)).getLastLoadedUrl();
    }

    @Test
    public void theDrugPageAndTheCaseRecordLoadUnderTheirTitles() throws Exception {
        String phone = Doctor.login();
        // The question carries drugId 3 and a case record of caseType 4 with its text; the detail
        // opens with detailType 2.
        QuestionDetailActivity detail = Doctor.detail(Doctor.ask("吃这个药能喝酒吗", "doctor", phone,
                "drugId", "3", "caseType", "4", "caseText", "白细胞偏高"), 2).get();
        Doctor.thread(detail, 0);

        detail.findViewById(R.id.ll_question_detail_drug_info).performClick();
        // The page is started after the tap, so Doctor.started waits for the Intent before the
        // page is opened from it.
        CaseHtmlWebViewActivity page = open(Doctor.started(detail));
        assertEquals("药品百科", text(page, R.id.tv_title_name));
        // The URL is the encyclopedia prefix plus drugId and ".html", e.g. drugId 3 gives
        // "3.html".
        assertEquals(URLs.ENCYCLOPEDIA_H5 + "3.html", loaded(page));

        GridView grid = (GridView) Doctor.row(detail, 0).findViewById(R.id.horizontal_gridview);
        // No pictures were sent, so cell 0 of the grid is the case record.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_horizontal_gridview_item).performClick();
        Intent record = Doctor.started(detail);
        assertEquals(4, record.getIntExtra("caseType", 0));
        page = open(record);
        assertEquals("化验单", text(page, R.id.tv_title_name));
        // The record id is assigned by the server, so the expected URL takes it from the started
        // Intent.
        String url = URLs.BOPS_HOST + "?formal=1&srId=" + record.getIntExtra("structuringId", 0);
        assertEquals(url, loaded(page));
        // Cutting at "/bops" turns the absolute URL into the path Backend.call expects.
        assertTrue(Backend.call(url.substring(url.indexOf("/bops"))).contains("白细胞偏高"));
    }
}
