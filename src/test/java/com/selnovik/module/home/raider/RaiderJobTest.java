/*
 * Covers travel guides against the stub server for a logged-in user: a paged list, a detail with
 * images and comments, adding a comment, collecting into the user's collection, and publishing
 * with a cover and pictures. Before each test the stub server starts, screens are reset and the
 * user logs in. Besides the views, the tests open other screens such as the collection and the
 * user's own guides to check that each action took effect there.
 */
package com.selnovik.module.home.raider;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovik.AppRunner;
import com.selnovik.R;
import com.selnovik.Screens;
import com.selnovik.model.RaiderInfo;
import com.selnovik.module.mine.MyCollectActivity;
import com.selnovik.module.mine.MyRaiderActivity;
import com.selnovik.protocol.home.AddRaiderProtocol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class RaiderJobTest {

    @Before
    public void setUp() {
        StubServer.start();
        Screens.fresh();
        Screens.login("13900031001");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void guidesArePagedAndADetailShowsCommentsTakesOneAndIsCollected() {
        // The nine added guides plus the stub server's own fill the first page at 10, and one more
        // row is loaded after reaching row 10.
        for (int i = 0; i < 9; i++) {
            AddRaiderProtocol.Param param = new AddRaiderProtocol.Param();
            param.title = "路书" + i;
            param.content = "第" + i + "天";
            AddRaiderProtocol add = new AddRaiderProtocol();
            add.setParam(param);
            Screens.send(add);
        }
        RaiderActivity list = Screens.open(RaiderActivity.class, null);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_list);
        // Counts include one adapter item beyond the guides.
        assertEquals(10 + 1, rv.getAdapter().getItemCount());
        Screens.row(list, 10);
        Screens.settle();
        assertEquals(11 + 1, rv.getAdapter().getItemCount());
        View guide = Screens.row(list, 10);
        assertEquals("318骑行全攻略", text(guide, R.id.tv_name));
        assertEquals("浏览数: 12", text(guide, R.id.tv_browse));

        guide.performClick();
        RaiderDetailActivity detail = Screens.next(list, RaiderDetailActivity.class);
        View decor = detail.getWindow().getDecorView();
        assertEquals("从成都出发，二十天骑到拉萨的准备和路线。", text(decor, R.id.tv_content));
        // The detail builds one image view per picture, and this guide is expected to have two.
        assertEquals(2, ((ViewGroup) decor.findViewById(R.id.ll_image_layout)).getChildCount());
        // Existing comments start at row 1 of the detail list.
        assertEquals("收藏了，明年出发！", text(Screens.row(detail, 1), R.id.tv_content));

        ((EditText) detail.findViewById(R.id.et_comment)).setText("路况很好");
        Screens.click(detail, R.id.bt_comment);
        // The new comment goes in at row 1 and pushes the older comment down to row 2.
        assertEquals("路况很好", text(Screens.row(detail, 1), R.id.tv_content));
        assertEquals("收藏了，明年出发！", text(Screens.row(detail, 2), R.id.tv_content));

        ImageView favorite = (ImageView) detail.findViewById(R.id.iv_favorite);
        // The favorite state is read from the resource id the icon's drawable was created from,
        // before and after the click.
        assertEquals(R.mipmap.ic_unfavorite, shadowOf(favorite.getDrawable()).getCreatedFromResId());
        Screens.click(detail, R.id.iv_favorite);
        assertEquals(R.mipmap.ic_favorite, shadowOf(favorite.getDrawable()).getCreatedFromResId());
        // A newly opened collection screen lists the guide first, which shows the collect took
        // effect.
        MyCollectActivity mine = Screens.open(MyCollectActivity.class, null);
        assertEquals("318骑行全攻略", text(Screens.row(mine, 0), R.id.tv_name));
    }

    @Test
    public void aCommentNeedsText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RaiderDetailActivity.class);
        RaiderDetailActivity detail = Screens.open(RaiderDetailActivity.class, intent.putExtra("id", 1L));
        Screens.click(detail, R.id.bt_comment);
        assertEquals("评论类容不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.et_comment)).setText("   ");
        Screens.click(detail, R.id.bt_comment);
        // An empty comment and a whitespace-only comment are refused with different messages, and
        // neither adds a row: the adapter still holds the one comment plus the extra item.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(1 + 1, ((RecyclerView) detail.findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }

    @Test
    public void publishingAGuideUploadsItsCoverAndPicturesAndListsIt() {
        RaiderActivity list = Screens.open(RaiderActivity.class, null);
        ((ViewGroup) list.findViewById(R.id.fl_title_right)).getChildAt(0).performClick();
        final RaiderPublishActivity publish = Screens.next(list, RaiderPublishActivity.class);
        View submit = ((ViewGroup) publish.findViewById(R.id.fl_title_right)).getChildAt(0);
        // Each submit reports the first field still missing, in this order: title, then content,
        // then cover.
        submit.performClick();
        assertEquals("请为您的攻略游记添加一个标题", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.et_guide_title)).setText("稻城亚丁");
        submit.performClick();
        assertEquals("请详细描述一下您的攻略游记", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.et_guide_content)).setText("三座神山");
        submit.performClick();
        assertEquals("请为您的攻略游记添加封面", ShadowToast.getTextOfLatestToast());

        Screens.pick(publish, R.id.iv_bg_guide, Screens.picture("cover"));
        Screens.pick(publish, R.id.iv_photo1, Screens.picture("a"), Screens.picture("b"));
        submit.performClick();
        Screens.waitUntil(publish::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        // Hands the publish screen's result code to the list as if the publish screen had
        // returned, so the list can show the new guide first.
        shadowOf(list).receiveResult(publish.getIntent(), shadowOf(publish).getResultCode(), null);
        Screens.settle();
        RaiderInfo first = ((RaiderAdapter) ((RecyclerView) list.findViewById(R.id.rv_list)).getAdapter()).getData().get(0);
        assertEquals("稻城亚丁", first.title);
        // The two picked pictures are stored as one semicolon-separated string, and the cover URL
        // starts with the base URL.
        assertEquals(2, first.pictureCdn.split(";").length);
        assertTrue(first.coverimageCdn.startsWith(System.getProperty("selnovik.baseUrl")));
        assertEquals("稻城亚丁", text(Screens.row(Screens.open(MyRaiderActivity.class, null), 0), R.id.tv_name));
    }
}
