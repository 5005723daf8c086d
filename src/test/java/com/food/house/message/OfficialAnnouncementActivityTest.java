/*
 * Opens the official notice list and checks its two seeded rows: sender, time, text, avatar and
 * the picture under the text. The long notice starts clamped to two lines with an expand control.
 * Each tap on the label or the arrow flips both the label and the line limit, and a rebind resets
 * it to collapsed. The short notice has no expand control.
 */
package com.food.house.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.food.house.R;
import com.food.house.business.message.OfficialAnnouncementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OfficialAnnouncementActivityTest extends MessageTestSupport {

    @Test
    public void rowsShowTheNoticesAndALongTextExpandsAndCollapses() {
        OfficialAnnouncementActivity activity = open("/message/official");
        RecyclerView list = activity.findViewById(R.id.rlv_official_message);
        // Both conditions are needed, because the adapter can hold both notices before the list
        // has laid out any child to read.
        waitFor("notices", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0);
        View longRow = row(list, 0);
        assertEquals("美食屋官方", text(longRow, R.id.tv_official_message_nickname));
        assertEquals("2021-06-20 10:00", text(longRow, R.id.tv_official_message_time));
        assertTrue(text(longRow, R.id.tv_official_message_content).startsWith("美食屋2.2.0版本上线啦！"));
        waitFor("avatar", () -> ((ImageView) longRow.findViewById(R.id.iv_official_message_photo)).getDrawable() != null);

        TextView content = longRow.findViewById(R.id.tv_official_message_content);
        View expand = longRow.findViewById(R.id.tv_official_message_expand);
        // The control appears only once the text has been measured as longer than two lines, which
        // happens after layout, so it is waited for rather than asserted.
        waitFor("expand control", expand::isShown);
        assertEquals("展开", text(longRow, R.id.tv_official_message_expand));
        assertEquals(2, content.getMaxLines());
        click(expand);
        assertEquals("收起", text(longRow, R.id.tv_official_message_expand));
        assertTrue(content.getMaxLines() > content.getLineCount());
        // The arrow icon beside the label collapses the row just as the label does.
        click(longRow.findViewById(R.id.iv_official_message_expand));
        assertEquals("展开", text(longRow, R.id.tv_official_message_expand));
        assertEquals(2, content.getMaxLines());
        // an expanded row bound again comes back collapsed, label included
        click(expand);
        // The payload makes the adapter rebind row 0 in place, and advance lets the main looper
        // run it. The same view object must then be collapsed again.
        list.getAdapter().notifyItemChanged(0, "rebind");
        advance(100);
        assertEquals(2, content.getMaxLines());
        assertEquals("展开", text(longRow, R.id.tv_official_message_expand));

        View shortRow = row(list, 1);
        assertEquals("夏日美食节开始啦，快来分享你的拿手菜！", text(shortRow, R.id.tv_official_message_content));
        assertEquals(View.GONE, shortRow.findViewById(R.id.tv_official_message_expand).getVisibility());
        // the picture under the text is the notice's own: the first has none, the second has one
        assertEquals(View.GONE, longRow.findViewById(R.id.iv_official_message_content).getVisibility());
        ImageView picture = shortRow.findViewById(R.id.iv_official_message_content);
        assertEquals(View.VISIBLE, picture.getVisibility());
        waitFor("picture", () -> picture.getDrawable() != null);
    }
}
