/*
 * Builds a LaunchableIntent around a LabeledIntent. It takes one directly, or it copies an
 * existing wrapper's intent and activity options and adds a source package, a label (resource id
 * or text) and an icon.
 */
package cz.dorvezo.android.routing

import android.content.pm.LabeledIntent

class LaunchableLabeledIntent :
    LaunchableIntent {
    constructor(
        labeledIntent: LabeledIntent, activityOptions: SerializableActivityOption
    ) : super(labeledIntent, activityOptions)

    constructor(
        origIntent: LaunchableIntent,
        sourcePackage: String,
        labelRes: Int,
        icon: Int
    ) : this(LabeledIntent(origIntent.intent, sourcePackage, labelRes, icon), origIntent.activityOptions)

    constructor(
        origIntent: LaunchableIntent,
        sourcePackage: String,
        label: CharSequence,
        icon: Int
    ) : this(LabeledIntent(origIntent.intent, sourcePackage, label, icon), origIntent.activityOptions) {
    }
}
