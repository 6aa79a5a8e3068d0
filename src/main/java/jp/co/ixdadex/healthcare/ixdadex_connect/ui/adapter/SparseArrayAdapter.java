/*
 * Abstract BaseAdapter whose count, items and ids come from a SparseArray supplied through
 * setSparseArray; subclasses provide getView. Rows follow the array's index order, which for a
 * SparseArray is ascending key order.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.util.SparseArray;
import android.widget.BaseAdapter;

/**
 * SparseArrayをデータとして使用するアダプター
 * @param <E> 要素の型
 */
public abstract class SparseArrayAdapter<E> extends BaseAdapter {

    private SparseArray sparseArray;

    /**
     * クラスプロパティにSparseArrayを設定する
     * @param sparseArray データとして使用するSparseArray
     */
    public void setSparseArray(SparseArray sparseArray) {
        this.sparseArray = sparseArray;
    }

    /**
     * クラスプロパティにセットされたSparseArrayのサイズを返す
     */
    @Override
    public int getCount() {
        // setSparseArray must be called before the list asks for a count.
        return sparseArray.size();
    }

    /**
     * 引数indexに該当するクラスプロパティのデータを返す
     * @param index インデックス
     */
    @Override
    public Object getItem(int index) {
        return sparseArray.valueAt(index);
    }

    /**
     * 引数indexに該当するキーを返す
     */
    @Override
    public long getItemId(int index) {
        // The id is the entry's int key, not its index.
        return sparseArray.keyAt(index);
    }

}
