// Stand-in for the OAID library's (com.github.gzuliyujiang:oaid) result callback; no registry here serves that library.
package com.github.gzuliyujiang.oaid;

public interface IGetter {

    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Throwable error);
}
