/*
 * Decides whether an incoming package has waited too long since it was created, and drops it with
 * a log line if so. init must run first to load the limit. isNeedFilter compares the package's
 * creation timestamp with the system clock shifted by an optional offset, and filter runs for the
 * packages it flags.
 */
package com.lorvato.mqtt;

import com.lorvato.config.ConfigManager;
import com.lorvato.ds.RedHarePackage;

import java.util.Properties;

import org.apache.log4j.Logger;

public class DelayMessageFilter extends AbstractMessageFilter {

    private static Logger logger = Logger.getLogger(DelayMessageFilter.class);

    private long maxDelayMillis;

    public void init() {
        // 初始化最大延迟
        initMaxDelayMillis();
    }

    @Override
    public boolean isNeedFilter(RedHarePackage redHarePackage, String messageId) {
        // Starts as true, so a null package counts as filtered.
        boolean need = true;
        if (redHarePackage == null) {
            logger.fatal("redHarePackage object is null.");
        } else {
            // A negative limit turns the check off. A limit of 0 flags every package whose age is
            // 0 or more.
            if (maxDelayMillis < 0) {
                // 不做延迟限制
                need = false;
            } else {
                // 限制最大延迟
                long createTimestamp = redHarePackage.getPackageMeta().getCreatedTimestamp();
                long currentTimestamp = getCurrentTimeMillis();

                long diff = currentTimestamp - createTimestamp;
                // Example with the default limit of 100000: created at 1000 and now at 50000 gives
                // a diff of 49000, which is below the limit, so the package passes. At now 101000
                // the diff equals the limit and the package is flagged.
                if (diff < maxDelayMillis) {
                    need = false;
                }
            }
        }

        return need;
    }

    private long getCurrentTimeMillis() {
        long timeDiff = 0;
        Properties properties = ConfigManager.getInstance().getUserProperties();
        // timeDiff must be stored as a Long object. Any other value makes the cast throw, which is
        // logged and leaves the offset at 0. Example: a system time of 1000000 with a timeDiff of
        // 200 gives 999800.
        if (properties.containsKey("timeDiff")) {
            try {
                Object object = properties.get("timeDiff");
                timeDiff = (Long) object;
            } catch (Exception e) {
                logger.fatal("获取timeDiff失败!", e);
            }
        }
        long sysTimeMillis = System.currentTimeMillis();

        return sysTimeMillis - timeDiff;
    }

    @Override
    public void filter(RedHarePackage redHarePackage, String messageId) {
        logger.info("延迟消息, 过滤. messageId[" + messageId + "]");
        System.out.println("延迟消息, 过滤. messageId[" + messageId + "]");
    }

    private void initMaxDelayMillis() {
        Properties redHareProperties = ConfigManager.getInstance().getUserProperties();
        String key = "max_delay_millis";

        // The default is 100000 ms. A configured value that is not a number makes parseLong throw
        // out of init.
        maxDelayMillis = 100000;
        if (redHareProperties.containsKey(key)) {
            maxDelayMillis = Long.parseLong(redHareProperties.getProperty(key));
        }
    }

    public long getMaxDelayMillis() {
        return maxDelayMillis;
    }

}
