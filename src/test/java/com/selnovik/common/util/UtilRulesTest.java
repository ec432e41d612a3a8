/*
 * Checks utility rules that other code relies on. CheckUtil validators return an empty string for
 * good input and a non-empty message otherwise. ReflectUtil.getFieldsAndValue turns a protocol
 * Param into a string form that includes its defaults. JsonUtil round-trips results and lists.
 * HomeAdapter's load-more footer, created through RecyclerViewAdapter's footer type, shows the
 * retry state after a failed load.
 */
package com.selnovik.common.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.selnovik.R;
import com.selnovik.common.ui.recycleview.RecyclerViewAdapter;
import com.selnovik.model.BaseResult;
import com.selnovik.model.PageData;
import com.selnovik.module.home.HomeAdapter;
import com.selnovik.protocol.home.GetRaiderListProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.selnovik.AppRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class UtilRulesTest {

    @Test
    public void checksGiveAMessageOnlyForBadInput() {
        assertEquals("", CheckUtil.checkPhone("13800138000"));
        // 13800138000 is 11 digits starting with 1. The bad inputs are empty, 10 digits, a leading
        // 2 and a letter in the last place.
        for (String phone : Arrays.asList("", "1380013800", "23800138000", "1380013800a")) {
            assertFalse(phone, CheckUtil.checkPhone(phone).isEmpty());
        }
        // A 7-character password passes and a 5-character one fails, so the length rule's lower
        // bound is 6 or 7.
        assertEquals("", CheckUtil.checkPwd("secret1"));
        assertFalse(CheckUtil.checkPwd("").isEmpty());
        assertFalse(CheckUtil.checkPwd("12345").isEmpty());
        // The two-argument form also requires both entries to be equal.
        assertEquals("", CheckUtil.checkPwd("secret1", "secret1"));
        assertFalse(CheckUtil.checkPwd("secret1", "secret2").isEmpty());
        // Six digits pass; empty input and a four-character code containing a letter fail.
        assertEquals("", CheckUtil.checkSmsCode("123456"));
        assertFalse(CheckUtil.checkSmsCode("").isEmpty());
        assertFalse(CheckUtil.checkSmsCode("12a4").isEmpty());
    }

    @Test
    public void paramIsPostedAsItsPublicFields() {
        GetRaiderListProtocol.Param param = new GetRaiderListProtocol.Param();
        param.pageNum = 3;
        // Only pageNum is set. pageSize 10, source 2 and the os value come from the Param's own
        // defaults, and every value is turned into a string.
        Map<String, String> form = ReflectUtil.getFieldsAndValue(param);
        assertEquals("3", form.get("pageNum"));
        assertEquals("10", form.get("pageSize"));
        assertEquals("2", form.get("source"));
        assertTrue(form.get("os").startsWith("android "));
        // No field may map to null, so every entry can be posted.
        assertFalse(form.containsValue(null));
    }

    @Test
    public void jsonRoundTrip() {
        GetRaiderListProtocol.Result result = JsonUtil.toObject(
                "{\"code\":0,\"success\":true,\"data\":[{\"id\":5,\"title\":\"林芝\"}]}",
                GetRaiderListProtocol.Result.class);
        GetRaiderListProtocol.Result back = JsonUtil.toObject(JsonUtil.toJson(result),
                GetRaiderListProtocol.Result.class);
        assertTrue(back.success);
        assertEquals(5, back.data.get(0).id);
        assertEquals("林芝", back.data.get(0).title);

        // A body with no success field parses with success false, while code and desc come through
        // unchanged.
        BaseResult refused = JsonUtil.toObject("{\"code\":10012,\"desc\":\"请先登录\"}", BaseResult.class);
        assertEquals(10012, refused.code);
        assertFalse(refused.success);
        // toJson on a list followed by toList keeps the elements and their fields.
        List<BaseResult> list = JsonUtil.toList(JsonUtil.toJson(Arrays.asList(refused)), BaseResult.class);
        assertEquals("请先登录", list.get(0).desc);
    }

    @Test
    public void loadMoreFooterIsBoundToItsLayout() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        // A horizontal layout manager, so the footer has to lay itself out for a horizontal list.
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        HomeAdapter adapter = new HomeAdapter(context, list);
        adapter.setData(Arrays.asList(new PageData()));
        // the footer holder injects its views, then lays them out for a horizontal list
        adapter.setCanLoaddMore(true);
        adapter.loadComplete(false);
        View footer = adapter.onCreateViewHolder(list, RecyclerViewAdapter.TYPE_FOOTER_VIEW).itemView;
        Button retry = (Button) footer.findViewById(R.id.bt_error);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals("重试", retry.getText().toString());
        assertEquals(View.GONE, footer.findViewById(R.id.ll_loading).getVisibility());
    }
}
