// several helpers reach library members that are not public
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE")
@file:JvmName("CommonHelpers")

package app.helpers

import android.content.Context
import android.graphics.Canvas
import android.os.Parcel
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.dynamic.IObjectWrapper
import kotlin.KotlinNothingValueException
import kotlin.collections.ArrayDeque
import kotlin.jvm.internal.InlineMarker
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.cancelConsumed
import kotlinx.coroutines.flow.noImpl

/**
 * StringBuilder.append writes a null String as the four characters "null" rather than skipping it,
 * so every builder helper here does the same; newBuilderWithInt(null, 5, "px") gives "null5px".
 */
fun newBuilder(s: String?) = StringBuilder().append(s)

fun newBuilderWithInt(s: String?, i: Int, s2: String?) = StringBuilder().append(s).append(i).append(s2)

fun newBuilderWithTwoInts(s: String?, i: Int, s2: String?, i2: Int, s3: String?) =
    StringBuilder().append(s).append(i).append(s2).append(i2).append(s3)

fun newBuilderWithTwoStrings(s: String?, s2: String?) = StringBuilder().append(s).append(s2)

fun newBuilderWithThreeStrings(s: String?, s2: String?, s3: String?) =
    StringBuilder().append(s).append(s2).append(s3)

/**
 * The capacity only presizes the buffer, and longer content still grows it. A negative capacity
 * makes the StringBuilder constructor throw NegativeArraySizeException.
 */
fun newBuilderWithCapacityFour(capacity: Int, s: String?, s2: String?, s3: String?, s4: String?) =
    StringBuilder(capacity).append(s).append(s2).append(s3).append(s4)

/**
 * Always puts a fresh empty list under the key, replacing any value already there. It returns that
 * same instance, so callers fill the list the map holds in place.
 */
fun <K, V> LinkedHashMap<K, in ArrayList<V>>.getOrPutLinkedList(key: K): ArrayList<V> {
    val value = ArrayList<V>()
    put(key, value)
    return value
}

/**
 * Same as getOrPutLinkedList for any mutable map. An existing entry for the key is overwritten,
 * not reused.
 */
fun <K, V> getOrPutList(map: MutableMap<K, in ArrayList<V>>, key: K): ArrayList<V> {
    val value = ArrayList<V>()
    map.put(key, value)
    return value
}

/**
 * noImpl throws UnsupportedOperationException, so this never returns normally. The declared return
 * type lets a caller write throw throwNoImplementation() where an expression is needed.
 */
fun throwNoImplementation(): KotlinNothingValueException {
    noImpl()
    return KotlinNothingValueException()
}

/**
 * Adds i to the receiver's head and wraps the sum once against the argument deque's backing array,
 * giving the storage slot of logical element i. For example, head 6, i 3 and backing size 8 give
 * slot 1. Only one wrap is done, so i must stay below the deque's size.
 */
fun <T> ArrayDeque<T>.dequeIndex(i: Int, deque: ArrayDeque<T>): Int = deque.positiveMod(head + i)

/**
 * The InlineMarker calls bracket the restore as finally-block code at the given depths.
 * restoreToCount pops the canvas save stack back to count, which must come from an earlier save on
 * the same canvas.
 */
fun restoreCanvasCount(finallyStartDepth: Int, canvas: Canvas, count: Int, finallyEndDepth: Int) {
    InlineMarker.finallyStart(finallyStartDepth)
    canvas.restoreToCount(count)
    InlineMarker.finallyEnd(finallyEndDepth)
}

/**
 * Uses the same finally bracketing as restoreCanvasCount, around cancelling a channel once it has
 * been consumed. A null cause cancels without a specific reason.
 */
fun <E> cancelConsumedChannel(finallyStartDepth: Int, channel: ReceiveChannel<E>, cause: Throwable?, finallyEndDepth: Int) {
    InlineMarker.finallyStart(finallyStartDepth)
    channel.cancelConsumed(cause)
    InlineMarker.finallyEnd(finallyEndDepth)
}

/**
 * Resolves the colour resource against this context and appends the packed ARGB int. An unknown id
 * throws Resources.NotFoundException.
 */
fun Context.addColor(id: Int, list: MutableList<Int>) {
    list.add(ContextCompat.getColor(this, id))
}

fun StringBuilder.appendFourStrings(a: String?, b: String?, c: String?, d: String?) {
    append(a).append(b).append(c).append(d)
}

/**
 * Reads one strong binder and wraps it as an IObjectWrapper, which is null when the binder is
 * null. The parcel is then recycled, so callers must not touch it afterwards.
 */
fun Parcel.readBinderWrapper(): IObjectWrapper? = IObjectWrapper.Stub.asInterface(readStrongBinder()).also { recycle() }

fun CharSequence.mapCharAt(i: Int, transform: (Char) -> Any?) = transform(this[i])
/**
 * Example: 5f.scaleAndOffset(1f, 2f, 3f) computes (5 - 1) * 2 + 3 = 11.
 */
fun Float.scaleAndOffset(subtrahend: Float, multiplier: Float, value: Float): Float = (this - subtrahend) * multiplier + value
/**
 * Multiplies before dividing, so integer division truncates only once: 7.proportionalOffset(3, 2,
 * 1) is 21 / 2 + 1 = 11. The product can overflow Int, and a zero denominator throws
 * ArithmeticException.
 */
fun Int.proportionalOffset(numerator: Int, denominator: Int, value: Int): Int = this * numerator / denominator + value
/**
 * These four helpers each apply transform to one element. An index outside the array throws
 * IndexOutOfBoundsException.
 */
fun UByteArray.mapUByteAt(index: Int, transform: (UByte) -> Any?): Any? = transform(this[index])
fun UIntArray.mapUIntAt(index: Int, transform: (UInt) -> Any?): Any? = transform(this[index])
fun ULongArray.mapULongAt(index: Int, transform: (ULong) -> Any?): Any? = transform(this[index])
fun UShortArray.mapUShortAt(index: Int, transform: (UShort) -> Any?): Any? = transform(this[index])
fun concatStringAndIntWithCapacity(capacity: Int, s: String?, i: Int): String = StringBuilder(capacity).append(s).append(i).toString()
fun concatStringIntStringIntWithCapacity(capacity: Int, s: String?, i: Int, s2: String?, i2: Int): String = StringBuilder(capacity).append(s).append(i).append(s2).append(i2).toString()
fun concatTwoStringsWithCapacity(capacity: Int, s: String?, s2: String?): String = StringBuilder(capacity).append(s).append(s2).toString()
fun concatThreeStringsWithCapacity(capacity: Int, s: String?, s2: String?, s3: String?): String = StringBuilder(capacity).append(s).append(s2).append(s3).toString()
fun concatFourStringsWithCapacity(capacity: Int, s: String?, s2: String?, s3: String?, s4: String?): String = StringBuilder(capacity).append(s).append(s2).append(s3).append(s4).toString()
// a null string counts as "null", as String.valueOf does
fun String?.lengthPlusInt(another: Int): Int = toString().length + another
/**
 * Kotlin's + on a nullable String also writes null as "null", so null.concatStringAndInt(4) gives
 * "null4".
 */
fun String?.concatStringAndInt(another: Int): String = this + another
fun String?.concatStringIntString(i: Int, another: String?): String = this + i + another
fun String?.concatStringAndLong(another: Long): String = this + another
/**
 * The fragment is written through its toString, and a null fragment becomes "null".
 */
fun String?.concatFragment(middle: Fragment?, end: String?): String = this + middle + end
fun String?.concatObject(another: Any?): String = this + another
fun String?.concatTwoStrings(another: String?): String = this + another
fun String?.concatThreeStrings(second: String?, third: String?): String = this + second + third
fun String?.concatFiveStrings(second: String?, third: String?, fourth: String?, fifth: String?): String = this + second + third + fourth + fifth
/**
 * Mutates the receiver builder, then returns its whole content, including anything it already
 * held.
 */
fun StringBuilder.appendIntAndString(int: Int, string: String?): String = this.append(int).append(string).toString()
fun StringBuilder.appendTwoStrings(string: String?, string2: String?): String = this.append(string).append(string2).toString()
/**
 * toUInt reinterprets the bits, so a negative Int adds a large value and the sum wraps modulo
 * 2^32; 5u.addUnsignedInt(-1) gives 4u.
 */
fun UInt.addUnsignedInt(another: Int): UInt = this + another.toUInt()
fun StringBuilder.appendThreeStrings(string: String?, string2: String?, string3: String?): String = this.append(string).append(string2).append(string3).toString()
