// Stand-in for the vivo union SDK (the phone maker's sign-in and billing service), which cannot be had here: receives the paid orders not yet reported complete.
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {

    void process(List<OrderResultInfo> orderResultInfos);
}
