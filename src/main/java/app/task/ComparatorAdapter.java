/*
 * Adapts two ordering strategies to java.util.Comparator, choosing by kind.
 */
package app.task;

import com.chartboost.sdk.impl.f3_2$a;
import com.chartboost.sdk.impl.f3_2$a$a;

import java.util.Comparator;

import ranking.Ranker;

public final class ComparatorAdapter implements Comparator {
    public final int kind;
    public final Object comparator;

    public ComparatorAdapter(Object comparator, int kind) {
        this.kind = kind;
        this.comparator = comparator;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0:
                return f3_2$a.a((f3_2$a$a) this.comparator, first, second);
            default:
                // Sorts by descending rank because it subtracts the first rank from the second.
                // For ranks 5 and 2, compare returns 2 - 5 = -3, so the rank-5 item sorts first.
                Ranker descComparator = (Ranker) this.comparator;
                return descComparator.rank(second) - descComparator.rank(first);
        }
    }
}
