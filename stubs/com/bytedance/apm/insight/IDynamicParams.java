// Stand-in for the ByteDance APM Insight SDK: values the app supplies to every report.
package com.bytedance.apm.insight;

public interface IDynamicParams {
    String getSsid();

    String getUserId();

    String getDid();

    String getAbSdkVersion();

    String getUserUniqueID();
}
