package com.lorvelia.zxtyg.base;

import android.support.v7.widget.RecyclerView;

  /**
 * 所有Adapter的基类
 */
public abstract class BaseAdapter2<T extends RecyclerView.ViewHolder,D> extends RecyclerView.Adapter<T> {


}
