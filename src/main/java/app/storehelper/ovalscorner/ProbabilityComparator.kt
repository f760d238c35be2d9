/*
 * Sorts pairs by their Float descending, so 0.9 comes before 0.2, with null values placed last.
 */
package app.storehelper.ovalscorner

class ProbabilityComparator<T> : Comparator<Pair<T, Float?>> {
    override fun compare(o1: Pair<T, Float?>, o2: Pair<T, Float?>): Int {
        return compareValues(o2.second, o1.second)
    }
}
