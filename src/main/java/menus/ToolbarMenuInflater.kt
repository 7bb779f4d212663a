/*
 * A plain MenuInflater over the given context, with no added behaviour.
 */
package menus

import android.content.Context
import android.view.MenuInflater

class ToolbarMenuInflater(context: Context) : MenuInflater(context)
