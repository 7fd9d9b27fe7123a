/*
 * Binds BaseDao to TFeelHomeItem, the type argument that BaseDao's constructor reads.
 */
package com.lorvelia.zxtyg.database;

import com.lorvelia.zxtyg.entity.TFeelHomeItem;

public class FeelHomeItemDao extends BaseDao<TFeelHomeItem>{
}
