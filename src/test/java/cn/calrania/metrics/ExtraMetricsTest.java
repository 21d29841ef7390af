/*
 * Starts contexts with MetricsAutoConfiguration, a SimpleMeterRegistry and this class, whose
 * EnableExtraMetrics annotation pulls in the library. Each test then checks the registry under
 * different properties. The net assertions read live kernel counters from /proc.
 */
package cn.calrania.metrics;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.Tag;
import io.micrometer.core.instrument.simple.SimpleMeterRegistry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.actuate.autoconfigure.metrics.MetricsAutoConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * Runs the library as an application enables it.
 */
@EnableExtraMetrics
class ExtraMetricsTest {

	/**
	 * Each withPropertyValues call returns a new runner, so property sets do not carry over
	 * between runs.
	 */
	private final ApplicationContextRunner runner = new ApplicationContextRunner()
		.withConfiguration(AutoConfigurations.of(MetricsAutoConfiguration.class))
		.withBean(SimpleMeterRegistry.class)
		.withUserConfiguration(ExtraMetricsTest.class);

	@Test
	void tagsEveryMeterUnlessDisabled() {
		// With net gauges off, only the two disk gauges remain. Micrometer keeps tags sorted by
		// key, so app and machine come before path.
		this.runner.withPropertyValues("spring.application.name=demo", "extra.metrics.app-common-tag-name=app",
				"extra.metrics.host-common-tag-name=machine", "extra.metrics.net-metrics-enabled=false")
			.run(context -> assertThat(context.getBean(MeterRegistry.class).getMeters()).hasSize(2)
				.allSatisfy(meter -> assertThat(meter.getId().getTags()).startsWith(Tag.of("app", "demo"),
					Tag.of("machine", InetAddress.getLocalHost().getHostName()))));
		// The master switch skips the whole configuration, so not even the disk gauges appear.
		this.runner.withPropertyValues("extra.metrics.enabled=false")
			.run(context -> assertThat(context.getBean(MeterRegistry.class).getMeters()).isEmpty());
	}

	@Test
	void addsDiskAndNetGaugesThatReadNow(@TempDir File folder) {
		this.runner.withPropertyValues("extra.metrics.disk-metrics-path=" + folder, "extra.metrics.disk-metrics-prefix=disk2")
			.run(context -> {
				MeterRegistry registry = context.getBean(MeterRegistry.class);
				// Total space stays fixed, so it must match exactly.
				assertThat(registry.get("disk2.total").tag("path", folder.getPath()).gauge().value()).isEqualTo(folder.getTotalSpace());
				// Free space can change between the two reads, so a margin of 1e8 bytes is
				// allowed.
				assertThat(registry.get("disk2.free").gauge().value() - folder.getUsableSpace()).isBetween(-1e8, 1e8);
				// A loopback connection raises the kernel's ActiveOpens count, so a larger second
				// reading shows that the gauge reads live values.
				double opens = registry.get("net.Tcp.ActiveOpens").gauge().value();
				try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
						Socket socket = new Socket(server.getInetAddress(), server.getLocalPort())) {
					assertThat(registry.get("net.Tcp.ActiveOpens").gauge().value()).isGreaterThan(opens);
				}
				// Checks that a negative value in the file parses.
				assertThat(registry.get("net.Tcp.MaxConn").gauge().value()).isEqualTo(-1);
				// ListenDrops comes from /proc/net/netstat, which shows that the second file was
				// bound too.
				assertThat(registry.find("net.TcpExt.ListenDrops").gauge()).isNotNull();
			});
	}

	@Test
	void switchesTurnGaugesOff() {
		// Stripping the last dotted part of each name, so that net.Icmp.InMsgs becomes net.Icmp,
		// must leave only net.Icmp.
		this.runner.withPropertyValues("extra.metrics.disk-metrics-enabled=false", "extra.metrics.netstat-enabled=false",
				"extra.metrics.snmp-collect-prefixes=Icmp:")
			.run(context -> assertThat(context.getBean(MeterRegistry.class).getMeters())
				.extracting(meter -> meter.getId().getName().replaceAll("\\.\\w+$", "")).containsOnly("net.Icmp"));
	}
}
