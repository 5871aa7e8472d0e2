/*
 * Contract for objects that expose a FormModel and report whether it is editable.
 */
package coroutines

interface FormHolder {
	val model: FormModel
	fun isEditable(): Boolean
}
