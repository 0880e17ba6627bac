/*
 * Shows a bottom sheet listing rule conditions or actions and passes the tapped one to the parent.
 * The arguments carry a kind flag and a list of integer type ids. onCreateView maps each id to a
 * RuleItem through RuleCondition or RuleAction and fills RulesAdapter. A click calls the parent's
 * onRuleSelected and then dismisses the sheet.
 */
package cz.dorvezo.forms.activity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.IntDef
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import cz.dorvezo.data.nrewrite.RuleAction
import cz.dorvezo.data.nrewrite.RuleCondition
import cz.dorvezo.data.nrewrite.RuleItem
import cz.dorvezo.gui.R
import cz.dorvezo.gui.databinding.RuleSelectionDialogBinding
import cz.dorvezo.gui.databinding.RuleSelectionDialogItemBinding
import cz.dorvezo.util.WithParentInterfaceMixin

import kotlin.annotation.AnnotationRetention

class RuleSelectionDialog : BottomSheetDialogFragment(),
        WithParentInterfaceMixin<RuleSelectionDialog.DialogInterface> {
    /**
     * This is the type the mixin uses to find the host that receives the selection.
     */
    override val parentType = DialogInterface::class

    interface DialogInterface {
        fun onRuleSelected(ruleItem: RuleItem)
    }

    private lateinit var binding: RuleSelectionDialogBinding

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = RuleSelectionDialogBinding.inflate(inflater, container, false)
        binding.apply {
            ruleItemList.adapter = RulesAdapter(root.context) {
                // If there is no parent, delivery is skipped, but the sheet still dismisses.
                getParentInterface()?.onRuleSelected(it)
                dismiss()
            }

            // This is null when arguments are absent. Any value other than CONDITION or ACTION
            // gives an empty title and no items.
            val type = arguments?.getInt(TYPE_EXTRA)

            val itemIds = arguments?.getIntegerArrayList(ITEMS_EXTRA)
            // A missing or empty id list closes the sheet instead of showing an empty list.
            if (itemIds?.isNotEmpty() == true) {
                title.text = when (type) {
                    CONDITION -> getString(R.string.condition_type)
                    ACTION -> getString(R.string.action_type)
                    else -> ""
                }

                val items = buildList<RuleItem> {
                    itemIds.forEach { typeId ->
                        when (type) {
                            // Ids that fromType maps to null are skipped, so the ids [3, 99] show
                            // one row when only 3 resolves.
                            CONDITION -> RuleCondition.fromType(typeId)?.let { add(it) }
                            ACTION -> RuleAction.fromType(typeId)?.let { add(it) }
                            else -> null
                        }
                    }
                }
                (binding.ruleItemList.adapter as RulesAdapter).refreshData(items)
            } else {
                dismiss()
            }
        }
        return binding.root
    }

    companion object {
        const val CONDITION = 0
        const val ACTION = 1

        const val TYPE_EXTRA = "type_extra"
        const val ITEMS_EXTRA = "items_extra"

        /**
         * Marks Int parameters that must be CONDITION or ACTION so lint can check them. It is kept
         * only in source.
         */
        @IntDef(CONDITION, ACTION)
        @Retention(AnnotationRetention.SOURCE)
        annotation class Type
    }

    private class RulesViewHolder(val binding: RuleSelectionDialogItemBinding) :
            RecyclerView.ViewHolder(binding.root)

    private class RulesAdapter(
            private val context: Context,
            val onItemClick: (RuleItem) -> Unit
    ) : RecyclerView.Adapter<RulesViewHolder>() {
        private val items = mutableListOf<RuleItem>()

        override fun getItemCount(): Int = items.count()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RulesViewHolder {
            return RuleSelectionDialogItemBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
            ).let { RulesViewHolder(it) }.apply {
                itemView.setOnClickListener {
                    // adapterPosition is NO_POSITION (-1) while the row is being removed or
                    // rebound, and getOrNull turns that into an ignored click.
                    items.getOrNull(adapterPosition)?.let(onItemClick)
                }
            }
        }

        override fun onBindViewHolder(holder: RulesViewHolder, position: Int) {
            val ruleItem = items[position]
            holder.binding.ruleTitle.text = ruleItem.title
        }

        /**
         * Copies the elements into the adapter's own list, so later changes to the passed
         * collection do not show until the next call.
         */
        fun refreshData(data: Collection<RuleItem>) {
            items.clear()
            items.addAll(data)
            // Every row is redrawn, since no per-item difference is computed.
            notifyDataSetChanged()
        }
    }
}
