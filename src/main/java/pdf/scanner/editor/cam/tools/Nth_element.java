package pdf.scanner.editor.cam.tools;

/**
 * Quickselect: finds the kth smallest double by partially reordering the array.
 */
public class Nth_element {
    private static void nth_element_helper2( final double[] arr, final int lower, final int upper ){
        // sort small arrays with insertion sort
        for( int k=lower+1; k<upper; k++ ){
            for( int i=k; i>lower; i-- ) {
                final double v1=arr[i-1], v2=arr[i];
                if( v1 < v2 ) break;
                arr[i-1]=v2;
                arr[i]=v1;
            }
        }
    }

    /**
     * Works on the half-open range [lower, upper). A range of five or fewer elements is
     * insertion-sorted outright instead of partitioned.
     */
    private static void nth_element_helper( double[] _data, final int lower, final int upper, final int kth){
        if( lower + 4 >= upper) {
            nth_element_helper2(_data,lower,upper);
        }else {
            // find median of three pivot
            final double v1=_data[lower], v2=_data[(lower+upper)/2], v3=_data[upper-1];
            // Median of the first, middle and last values; for example 5, 1, 3 gives 3.
            final double median = ( v1 < v2 ? ( v2 < v3 ? v2 : ( v1 < v3 ? v3 : v1) )
                    : ( v1 < v3 ? v1 : ( v2 < v3 ? v3 : v2) ) );
            // partition
            int low_p=lower, high_p=upper;
            while(true) {
                while(low_p+1<high_p && _data[low_p]<median) low_p++;
                while(high_p>low_p+1 && _data[high_p-1]>median ) high_p--;
                // Swap the values pointer at.
                if( low_p+1 >= high_p )break;
                double _t = _data[low_p];
                _data[low_p] = _data[--high_p];
                _data[high_p] = _t;
                low_p++;
            }
            // include the last element in the lower part if it belongs there
            if (_data[low_p]<median)
                ++low_p;
            // fail on degenerate partitions
            if( low_p == lower || high_p == upper )
                throw new RuntimeException("No progress. Bad pivot");
            // Only the side containing kth is processed further, so the other side stays
            // unordered.
            if (kth<low_p) nth_element_helper(_data, lower, low_p, kth);
            else nth_element_helper(_data, low_p, upper, kth);
        }
    }

    // Note that this function reorders the elements in the list
    public static double nth_element(final double[] _data, final int kth){
        // kth must be in [0, length). An empty array or an out-of-range kth throws
        // ArrayIndexOutOfBoundsException on the read below. The array is reordered in place, and a
        // partition that leaves either side empty throws RuntimeException.
        nth_element_helper(_data, 0, _data.length, kth);
        return _data[kth];
    }
}
