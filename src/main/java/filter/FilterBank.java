/*
 * Holds exactly one filter stage: the constructor builds a FilterState from the first Coefficients
 * and stores it in a fixed one-slot array.
 */
package filter;

/**
 * フィルタ段を1段保持するクラス
 */
public final class FilterBank {
    public final FilterState[] stages = new FilterState[1];  // フィルタ段の配列


    public static final class Coefficients {
        public final double coef0, coef1, coef2, coef3, coef4;
        
        /**
         * Reads indexes 0 to 4 only; a shorter array throws ArrayIndexOutOfBoundsException and
         * extra elements are ignored.
         */
        public Coefficients(double[] coefficients) {
            this.coef0 = coefficients[0];
            this.coef1 = coefficients[1];
            this.coef2 = coefficients[2];
            this.coef3 = coefficients[3];
            this.coef4 = coefficients[4];
        }
    }
    
    /**
     * 先頭の係数から最初のフィルタ段を初期化するコンストラクタ
     * @param coefficientArrays 係数の配列（先頭要素のみ使用）
     */
    public FilterBank(Coefficients[] coefficientArrays) {
        // Elements after index 0 are ignored; an empty array throws
        // ArrayIndexOutOfBoundsException.
        this.stages[0] = new FilterState(coefficientArrays[0]);
    }
}
