/*
 * A non-editable FormHolder whose debug-build string comes from its model text.
 */
package coroutines

class FormFragment(override val model: FormModel) : FormHolder {

	override fun isEditable(): Boolean = false

	override fun toString(): String =
		if (BuildConfig.isDebug()) model.text("New")
		else super.toString()
}
