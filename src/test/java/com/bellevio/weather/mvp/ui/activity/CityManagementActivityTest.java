/*
 * The test drives CityManagementActivity over cities that save writes to both DbHelper and
 * UserCity's list. CityManagementActivity.start is given the application as context, so the intent
 * it sends is read back from the application's started-activity queue and used to build the
 * screen. Edit mode (fl_edit) is switched on before any row is deleted, and btn_finish leaves it
 * before the add button is used. Each test empties UserCity's list first, so earlier tests leave
 * no cities behind.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.helper.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cn.xz.tianqi.R;

/** The city list deletes a city (never the last one), adds one, and hands back the selection. */
@RunWith(RobolectricTestRunner.class)
public class CityManagementActivityTest {
    /**
     * This is the context handed to start and the source of the started intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The city is written to both the database and UserCity. The count assertions read each store
     * separately, so both must hold the city.
     */
    static City save(String code) {
        City city = new City();
        city.setCode(code);
        city.setName(code);
        DbHelper.getInstance().saveCity(city);
        UserCity.addCity(city);
        return city;
    }

    /**
     * The delete button is clicked on a freshly built row view after the icon tap. Idling the main
     * looper lets any work the deletion posts finish before the counts are read.
     */
    static void delete(ListView list, int row) {
        // the first tap on the row's icon shows its delete button
        list.getAdapter().getView(row, null, list).findViewById(R.id.delete_image_view).performClick();
        list.getAdapter().getView(row, null, list).findViewById(R.id.delete_city_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deletesACityButKeepsTheLastAndAddsAnother() {
        UserCity.setCities(new ArrayList<>());
        UserCity.setSelectCity(null);
        City hangzhou = save("101210101");
        save("101270101");
        // The intent is queued on the application and not launched, so it is read back on the next
        // line.
        CityManagementActivity.start(app, hangzhou.getId(), 100);
        CityManagementActivity screen = Robolectric.buildActivity(CityManagementActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.fl_edit).performClick();
        ListView list = screen.findViewById(R.id.city_management_list_view);

        // Deleting the second row leaves one city both in the database and in UserCity's list.
        delete(list, 1);
        assertEquals(1, DbHelper.getInstance().queryAll(City.class).size());
        assertEquals(1, UserCity.getCities().size());

        // Deleting the only remaining city is refused: the expected toast appears and the database
        // still holds one row.
        delete(list, 0);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("最少保存一个城市，请添加多个后再删除", toast.getText().toString());
        assertEquals(1, DbHelper.getInstance().queryAll(City.class).size());

        screen.findViewById(R.id.btn_finish).performClick();
        screen.findViewById(R.id.fl_add).performClick();
        // The add button starts AddCityActivity for a result, and that pending intent is needed to
        // deliver the result back.
        Intent add = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AddCityActivity.class.getName(), add.getComponent().getClassName());

        City chengdu = save("101280101");
        // A RESULT_OK carrying the new city's id makes the screen set its own result, with that id
        // and modify=true.
        shadowOf(screen).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("cityId", chengdu.getId()));
        assertEquals(chengdu.getId(), shadowOf(screen).getResultIntent().getLongExtra("cityId", 0));
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("modify", false));
    }

    @Test
    public void deletingTheSelectedFirstCitySelectsTheNextOne() {
        UserCity.setCities(new ArrayList<>());
        City hangzhou = save("101210101");
        City chengdu = save("101270101");
        // The city about to be deleted is the selected one, so the deletion has to move the
        // selection.
        UserCity.setSelectCity(hangzhou);
        CityManagementActivity.start(app, hangzhou.getId(), 100);
        CityManagementActivity screen = Robolectric.buildActivity(CityManagementActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.fl_edit).performClick();

        delete(screen.findViewById(R.id.city_management_list_view), 0);
        // With the first row gone, the selection moves to the city that followed it.
        assertEquals(chengdu.getId(), UserCity.getSelectCity().getId());
    }
}
