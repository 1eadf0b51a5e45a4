package rentebex.modules;

/**
 * Marks an ad module that is also a 信息流 (feed) ad; PublicizesFactory keeps those in its flow
 * map.
 */
public interface FlowAd {
}
