/*
 * Splits a name at single spaces into a first name and the remainder, so "Ann Marie Lee" gives
 * ("Ann", "Marie Lee"). A blank remainder, as with "Ann ", gives a null last name.
 */
@file:JvmName("PurchaseServiceImplKt")

package pdf.scanner.editor.cam.base.service.purchase

fun String.toFirstAndLastName(): FirstAndLastName {
    val list = this.split(" ").toMutableList()
    if (list.isEmpty())
        return FirstAndLastName(this, null)
    val firstName = list[0]
    if (list.size <= 1)
        return FirstAndLastName(firstName, null)
    list.removeFirst()
    val lastName = list.joinToString(" ")
    if (lastName.isBlank())
        return FirstAndLastName(firstName, null)
    return FirstAndLastName(firstName, lastName)
}
