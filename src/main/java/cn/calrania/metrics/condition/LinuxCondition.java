/*
 * Spring condition that ignores both its context and its metadata and returns OSHelper.IS_LINUX,
 * so guarded configuration registers only when that flag is true.
 */
package cn.calrania.metrics.condition;

import cn.calrania.metrics.utils.OSHelper;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class LinuxCondition implements Condition {
	@Override
	public boolean matches(ConditionContext conditionContext, AnnotatedTypeMetadata annotatedTypeMetadata) {
		return OSHelper.IS_LINUX;
	}
}
