/*
 * Checks under Robolectric that each static int constant of DrawableIds is a drawable resource id
 * whose entry name equals the constant's name.
 */
package app.drawable;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawableIdsTest {

    // Every constant must name the drawable its id resolves to in the app's resources.
    @Test
    public void everyIdResolvesToItsOwnDrawable() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (Field f : DrawableIds.class.getDeclaredFields()) {
            // Instance fields and non-int statics are skipped, which also lets getInt(null) below
            // read without an instance.
            if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
            int id = f.getInt(null);
            assertEquals(f.getName(), res.getResourceEntryName(id));
            // The constant's name is the failure message here.
            assertEquals(f.getName(), "drawable", res.getResourceTypeName(id));
        }
    }
}
