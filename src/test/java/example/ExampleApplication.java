/*
 * Boots a full application with the library enabled and prints each meter's id and current
 * measurements once. The try-with-resources block then closes the context, so the program ends.
 */
package example;

import cn.calrania.metrics.EnableExtraMetrics;

import io.micrometer.core.instrument.Meter;
import io.micrometer.core.instrument.MeterRegistry;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Example: an application with the library enabled that prints every meter and ends.
 */
@SpringBootApplication
@EnableExtraMetrics
public class ExampleApplication {

	public static void main(String[] args) {
		try (ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class, args)) {
			for (Meter meter : context.getBean(MeterRegistry.class).getMeters()) {
				// measure() samples the meter at print time, so the disk and net gauges show
				// values read at this moment.
				System.out.println(meter.getId() + " " + meter.measure());
			}
		}
	}
}
