/*
 * Builds a list of push test controls, one row for each enabled account whose effective
 * incoming-calls mode is "push", followed by a single footer row. createView inflates the layout
 * and attaches an adapter. The adapter's click callback schedules a test for the row's account,
 * either immediately or after the companion delay. It then fills the adapter once. The adapter
 * maps each sealed Item kind to a numeric view type. Its click listeners look up the row's item
 * only when clicked, reading the current list through the holder's position.
 */
package cz.dorvezo.forms.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import cz.dorvezo.activity.GuiAbstractScreen
import cz.dorvezo.ali.Json
import cz.dorvezo.gui.databinding.PushTestFooterItemBinding
import cz.dorvezo.gui.databinding.PushTestListItemBinding
import cz.dorvezo.gui.databinding.PushTestWidgetLayoutBinding
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.key.IncomingCallsMode
import cz.dorvezo.util.AccountExt
import cz.dorvezo.util.AccountUtil
import java.util.stream.Collectors

class PushTestWidget(context: Context, dict: Json.Dict) : Widget(context, dict) {

    override fun createView(screen: GuiAbstractScreen<*>): View {
        val binding = PushTestWidgetLayoutBinding.inflate(screen.layoutInflater)
        val adapter = PushTestAdapter(screen) { testItem, delayed ->
            Instance.Notifications.Push.scheduleTest(
                testItem.accountId,
                if (delayed) PUSH_TEST_DELAY_SEC else 0
            )
        }
        binding.pushTests.adapter = adapter
        // The footer is appended after the collect step, so it is always the last row, even when
        // no account matches and the list holds only the footer.
        adapter.refreshData(
            AccountExt.filterAccounts(AccountExt.AccountFilter.Enabled) {
                IncomingCallsMode.getEffectiveIncomingCallsMode(it.id) == "push"
            }.map {
                Item.PushTest(
                    accountId = it.id,
                    accountName = AccountUtil.getAccountName(it.id).orElse("")
                )
            }.collect(Collectors.toList()) + Item.Footer
        )
        return binding.root
    }


    private companion object {
        //900 seconds = 15 minutes
        @Deprecated("Use app specific delay")
        const val PUSH_TEST_DELAY_SEC = 900
    }

    private sealed interface Item {
        data class PushTest(val accountId: String, val accountName: String) : Item
        object Footer : Item
    }

    private class PushTestAdapter(
        val context: Context,
        val onTestClick: (item: Item.PushTest, delayed: Boolean) -> Unit
    ) : RecyclerView.Adapter<PushTestAdapter.ViewHolder>() {

        /**
         * These numbers are returned by getItemViewType and mapped back to the enum in
         * onCreateViewHolder, so the two must stay in step.
         */
        enum class ViewType(val value: Int) {
            Item(0), Footer(1)
        }

        val items: MutableList<Item> = ArrayList()

        /**
         * Replaces the whole list and redraws every row, with no diffing.
         */
        fun refreshData(update: List<Item>) {
            items.clear()
            items.addAll(update)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun getItemViewType(position: Int): Int {
            val item = items[position]
            return when (item) {
                is Item.PushTest -> ViewType.Item.value
                is Item.Footer -> ViewType.Footer.value
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Converts the raw int back to the enum. An unknown value becomes null and falls
            // through to the throwing branch.
            val viewType = ViewType.values().firstOrNull { it.value == viewType }
            return when (viewType) {
                ViewType.Footer -> {
                    val binding = PushTestFooterItemBinding.inflate(LayoutInflater.from(context), parent, false)
                    ViewHolder(binding)
                }
                ViewType.Item -> {
                    val binding = PushTestListItemBinding.inflate(LayoutInflater.from(context), parent, false)
                    val viewHolder = ViewHolder(binding)

                    // Listeners are attached once per holder and resolve the item by the holder's
                    // position at click time, so a recycled holder acts on whichever account it
                    // currently shows.
                    binding.testImmediateButton.setOnClickListener {
                        onTestClick(items[viewHolder.adapterPosition] as Item.PushTest, false)
                    }
                    binding.testDelayedButton.setOnClickListener {
                        onTestClick(items[viewHolder.adapterPosition] as Item.PushTest, true)
                    }

                    viewHolder
                }
                else -> throw IllegalArgumentException("Wrong view type.")
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            items[position].let {
                // Footer rows have no data to bind. The cast below holds because PushTest
                // positions always receive a holder built with PushTestListItemBinding.
                if (it !is Item.PushTest) return // We will bind only items relevant for this method.
                (holder.binding as PushTestListItemBinding).accountName.text = it.accountName
            }
        }

        /**
         * Holds either binding type, and callers cast it to the concrete binding they need.
         */
        inner class ViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)


    }
}
