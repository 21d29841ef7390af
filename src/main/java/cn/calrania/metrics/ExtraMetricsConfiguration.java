/*
 * Adds meters to the Micrometer registry through three Spring beans, all driven by
 * ExtraMetricsProperties and all skipped when extra.metrics.enabled is false. One customizer
 * stamps an application tag and a host tag on every meter. One binder adds free and total space
 * gauges for one path. A third binder, created only when LinuxCondition matches, turns the paired
 * header and value lines of /proc/net/snmp and /proc/net/netstat into gauges that reread their
 * file on every sample.
 */
package cn.calrania.metrics;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import cn.calrania.metrics.condition.LinuxCondition;

import io.micrometer.core.instrument.Gauge;
import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.binder.MeterBinder;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.actuate.autoconfigure.metrics.MeterRegistryCustomizer;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;

/**
 * Imported by EnableExtraMetrics: binds ExtraMetricsProperties and adds the common tags, disk and, on
 * Linux, network gauges to the application's registry.
 */
@Configuration
@EnableConfigurationProperties(ExtraMetricsProperties.class)
@ConditionalOnProperty(prefix = "extra.metrics", name = "enabled", matchIfMissing = true)
public class ExtraMetricsConfiguration {

	@Bean
	public MeterRegistryCustomizer<MeterRegistry> extraMetricsCommonTags(ExtraMetricsProperties properties,
			@Value("${spring.application.name:}") String applicationName) throws UnknownHostException {
		// The host name is resolved once, when the bean is created; an UnknownHostException fails
		// bean creation.
		String host = InetAddress.getLocalHost().getHostName();
		// commonTags takes alternating key and value arguments: app tag name to application name,
		// then host tag name to host.
		return registry -> registry.config().commonTags(properties.getAppCommonTagName(), applicationName,
				properties.getHostCommonTagName(), host);
	}

	@Bean
	public MeterBinder extraMetricsDiskSpace(ExtraMetricsProperties properties) {
		return registry -> {
			if (properties.isDiskMetricsEnabled()) {
				// A relative path is resolved against the working directory, so the path tag
				// always shows an absolute path.
				File path = properties.getDiskMetricsPath().getAbsoluteFile();
				// Method references make each sample query the file system at that moment; usable
				// space is what this JVM may write, which can be less than what is free.
				Gauge.builder(properties.getDiskMetricsPrefix() + ".free", path::getUsableSpace)
						.tag("path", path.getPath()).register(registry);
				Gauge.builder(properties.getDiskMetricsPrefix() + ".total", path::getTotalSpace)
						.tag("path", path.getPath()).register(registry);
			}
		};
	}

	@Bean
	@Conditional(LinuxCondition.class)
	public MeterBinder extraMetricsNet(ExtraMetricsProperties properties) {
		return registry -> {
			// A file is bound only when both the overall net switch and its own switch are on.
			if (properties.isNetMetricsEnabled() && properties.isSnmpEnabled()) {
				bindNet(registry, properties.getNetMetricsPrefix(), "/proc/net/snmp", properties.getSnmpCollectPrefixes());
			}
			if (properties.isNetMetricsEnabled() && properties.isNetstatEnabled()) {
				bindNet(registry, properties.getNetMetricsPrefix(), "/proc/net/netstat", properties.getNetstatCollectPrefixes());
			}
		};
	}

	private static void bindNet(MeterRegistry registry, String prefix, String file, List<String> rowPrefixes) {
		List<String> lines = readLines(file);
		// Lines come in pairs, a header such as "Tcp: ActiveOpens ..." and a value line "Tcp: 5
		// ...". Stepping by two while i + 1 is in range skips a trailing line that has no pair.
		for (int i = 0; i + 1 < lines.size(); i += 2) {
			String[] names = lines.get(i).split(" ");
			// Column 0 is the row label with its colon, for example "Tcp:", and it must be in the
			// prefix list; otherwise the loop registers nothing for that pair.
			for (int column = 1; rowPrefixes.contains(names[0]) && column < names.length; column++) {
				// Copies are needed because the lambda may capture only effectively final locals.
				int valueLine = i + 1, valueColumn = column;
				// With prefix "net", the header "Tcp:" and the column "ActiveOpens" give
				// net.Tcp.ActiveOpens. Each read reloads the file and picks the value by line and
				// column position.
				Gauge.builder(prefix + "." + names[0].replace(":", "") + "." + names[column],
						() -> Double.parseDouble(readLines(file).get(valueLine).split(" ")[valueColumn])).register(registry);
			}
		}
	}

	private static List<String> readLines(String file) {
		try {
			return Files.readAllLines(Path.of(file));
		}
		catch (IOException ex) {
			// Wrapping lets a read failure leave the gauge suppliers, which cannot throw checked
			// exceptions.
			throw new UncheckedIOException(ex);
		}
	}
}
