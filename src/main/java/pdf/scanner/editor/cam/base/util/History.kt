/*
 * Keeps a doubly linked chain of entries with a cursor. add appends after the cursor, cutting off
 * anything beyond it. redo returns the cursor's entry and steps toward the head, and undo returns
 * it and steps toward the tail. index is bounded by 0..size, where size is set only by add.
 */
package pdf.scanner.editor.cam.base.util

class History<T> : Iterable<T> {
    //Structure
    private var head: Node<T>? = null
    private var cursor: Node<T>? = null

    //State
    private var index: Int
    private var size: Int

    constructor() {
        this.index = 0
        this.size = 0
    }

    fun add(data: T) {
        // At index 0 (empty, after reset, or after redo reached the start) the new node becomes a
        // fresh head and the old chain is discarded.
        if (cursor == null || index == 0)
            head = Node(data).also { cursor = it }
        else {
            val newCell = Node(data)
            // Replacing the cursor's next drops every entry that was beyond it.
            cursor!!.next = newCell
            newCell.prev = cursor
            cursor = newCell
        }
        index++
        size = index
    }

    val current: T?
        get() = cursor?.data

    /**
     * Example: after add(A), add(B) and add(C), index equals size (3), so this returns null. After
     * two redo calls (cursor at A, index 1), this returns A and moves the cursor to B.
     */
    fun undo(): T? {
        if (index >= size)
            return null
        val curCursor = cursor ?: return null
        val data = curCursor.data
        curCursor.next?.let { cursor = it }
        index++
        return data
    }

    fun canUndo(): Boolean {
        return index < size && cursor != null
    }

    /**
     * With A, B, C this returns C, then B, then A, then null. At the head the cursor stays on A
     * and only index drops.
     */
    fun redo(): T? {
        if (index <= 0)
            return null
        val curCursor = cursor ?: return null
        val data = curCursor.data
        curCursor.prev?.let { cursor = it }
        index--
        return data
    }

    fun canRedo(): Boolean {
        return index > 0 && cursor != null
    }

    val isEmpty: Boolean
        get() = this.cursor == null

    fun reset() {
        head = null
        cursor = null
        index = 0
        size = 0
    }

    override fun iterator(): Iterator<T> {
        return IteratorImpl(this)
    }

    /**
     * Follows next links from head, so it yields every linked entry in insertion order, whatever
     * the cursor position.
     */
    class IteratorImpl<T>(history: History<T>) : Iterator<T> {
        private var it: Node<T>?

        init {
            it = history.head
        }

        override fun hasNext(): Boolean {
            return it != null
        }

        override fun next(): T {
            val data = it!!.data
            it = it!!.next
            return data
        }
    }

    private class Node<T>(
        val data: T,
        var prev: Node<T>? = null,
        var next: Node<T>? = null
    )
}
