/*
 * Checks that the launcher entry lists both categories and opens the level list for the clicked
 * one.
 */
package de.telmera.regexcrossword

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.telmera.regexcrossword.db.LevelCategory
import de.telmera.regexcrossword.features.selectlevel.SelectLevelActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @After
    fun tearDown() = closeDatabase()

    @Test
    fun launcherListsTheCategoriesAndOpensTheClickedOne() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Finds the launcher activity through the manifest, failing unless exactly one matches.
        val name = app.packageManager.queryIntentActivities(launch, 0).single().activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, launch).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.category_recycler_view)
        // Waits for Room to deliver the categories, since the list has no rows until then.
        idleUntil { list.childCount == 2 }

        assertEquals(activity.getString(R.string.select_category), activity.title)
        // Categories appear in the order of their first level in the seed, as the DAO's MIN(rowid)
        // sorts them.
        assertEquals(listOf("BEGINNER", "ADVANCED"), List(2) { (list.getChildAt(it) as TextView).text.toString() })
        list.getChildAt(1).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(SelectLevelActivity::class.java.name, next.component!!.className)
        // The category travels as a Serializable enum extra under the category key.
        assertEquals(LevelCategory.ADVANCED, next.getSerializableExtra(activity.getString(R.string.category_key)))
    }
}
