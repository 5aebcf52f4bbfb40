package de.telmera.regexcrossword.features.selectlevel

import android.content.Context
import de.telmera.regexcrossword.db.Crossword
import ui.TextListAdapter

/** One row a level: its name, with a check mark once it is solved. */
class SelectLevelAdapter(context: Context, levels: List<Crossword>) :
    TextListAdapter(context, levels.map { if (it.levelCompleted) "${it.name} ✓" else it.name })
