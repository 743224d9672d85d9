package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.recyclerview.widget.RecyclerView;

import cn.xz.tianqi.R;

import com.bellevio.weather.WeChat;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** The VR scenes load from the backend page by page (4 of its 10 a page) until the last page. */
@RunWith(RobolectricTestRunner.class)
public class VrActivityTest {

    @Test
    public void pagesLoadByCursorAndPagingStopsAfterTheLastPage() throws Exception {
        WeChat.reset();
        VrActivity vr = Robolectric.buildActivity(VrActivity.class).setup().get();
        SwipeRecyclerView list = vr.findViewById(R.id.srv);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // the footer the list reports its paging state to
        int[] loads = {0};
        boolean[] hasMore = {true};
        list.setLoadMoreView(new SwipeRecyclerView.LoadMoreView() {
            public void onLoading() { loads[0]++; }
            public void onLoadFinish(boolean dataEmpty, boolean more) { hasMore[0] = more; }
            public void onWaitToLoadMore(SwipeRecyclerView.LoadMoreListener listener) { }
            public void onLoadError(int code, String message) { }
        });
        WeChat.await(() -> adapter.getItemCount() == 4);

        // what the list does when it is scrolled to its end
        Method scrolledToEnd = SwipeRecyclerView.class.getDeclaredMethod("dispatchLoadMore");
        scrolledToEnd.setAccessible(true);
        scrolledToEnd.invoke(list);
        WeChat.await(() -> adapter.getItemCount() == 8);
        scrolledToEnd.invoke(list);
        WeChat.await(() -> adapter.getItemCount() == 10);
        assertFalse(hasMore[0]);

        scrolledToEnd.invoke(list);
        assertEquals(2, loads[0]);
    }
}
