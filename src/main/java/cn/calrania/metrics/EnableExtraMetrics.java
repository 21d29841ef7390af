/*
 * Marker annotation for configuration classes whose @Import pulls ExtraMetricsConfiguration into
 * the Spring context; runtime retention keeps it visible to Spring.
 */
package cn.calrania.metrics;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import(ExtraMetricsConfiguration.class)
public @interface EnableExtraMetrics {
}
