/*
 * Records a statistics event that carries only an id, through the statistic provider registered
 * with AssembleEnter.
 */
package com.seldalor.dlhm_base.utils;

import com.seldalor.base_api.bean.assemble.AssembleConstants;
import com.seldalor.base_api.statistic.IStatisticProvider;
import com.seldalor.base_api.statistic.StatisticEvent;
import com.seldalor.dlhm_base.AssembleEnter;

public class AssembleUtils {
    public static void addEvent(String id){
        // The provider is used without a null check, so one must be registered first.
        IStatisticProvider lStatisticProvider = AssembleEnter.share().getSystemServiceName(AssembleConstants.STATISTIC_ASSEMBLE);
        lStatisticProvider.addEvent(new StatisticEvent(id,null));
    }
}
