/*
 * Holds the settings for the extra metrics feature, which Spring Boot binds from keys under
 * extra.metrics through the setters below. Each field starts with a default that stays in place
 * when no key is set: every switch on, tag names appId and host, the disk prefix diskspace over
 * the working directory, and two lists of line prefixes. Other beans read the values through the
 * getters, and nothing here validates or copies them.
 */
package cn.calrania.metrics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "extra.metrics")
public class ExtraMetricsProperties {

	private boolean enabled = true;

	private String appCommonTagName = "appId";

	private String hostCommonTagName = "host";

	private boolean diskMetricsEnabled = true;

	private String diskMetricsPrefix = "diskspace";

	/**
	 * The relative path "." is resolved by java.io.File against the process working directory when
	 * it is used, not when it is bound.
	 */
	private File diskMetricsPath = new File(".");

	private boolean netMetricsEnabled = true;

	private String netMetricsPrefix = "net";

	private boolean snmpEnabled = true;

	private boolean netstatEnabled = true;

	/**
	 * Double-brace initialisation: an anonymous ArrayList subclass whose instance block adds three
	 * default entries, each ending in a colon, such as "Tcp:".
	 */
	private List<String> snmpCollectPrefixes = new ArrayList<String>() {
		{
			add("Ip:");
			add("Tcp:");
			add("Udp:");
		}
	};

	/**
	 * Same pattern with two defaults; both lists stay mutable and can be replaced wholesale
	 * through their setters.
	 */
	private List<String> netstatCollectPrefixes = new ArrayList<String>() {
		{
			add("TcpExt:");
			add("IpExt:");
		}
	};

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getAppCommonTagName() {
		return appCommonTagName;
	}

	public void setAppCommonTagName(String appCommonTagName) {
		this.appCommonTagName = appCommonTagName;
	}

	public String getHostCommonTagName() {
		return hostCommonTagName;
	}

	public void setHostCommonTagName(String hostCommonTagName) {
		this.hostCommonTagName = hostCommonTagName;
	}

	public File getDiskMetricsPath() {
		return diskMetricsPath;
	}

	public void setDiskMetricsPath(File diskMetricsPath) {
		this.diskMetricsPath = diskMetricsPath;
	}

	public boolean isDiskMetricsEnabled() {
		return diskMetricsEnabled;
	}

	public void setDiskMetricsEnabled(boolean diskMetricsEnabled) {
		this.diskMetricsEnabled = diskMetricsEnabled;
	}

	public String getDiskMetricsPrefix() {
		return diskMetricsPrefix;
	}

	public void setDiskMetricsPrefix(String diskMetricsPrefix) {
		this.diskMetricsPrefix = diskMetricsPrefix;
	}

	public boolean isNetMetricsEnabled() {
		return netMetricsEnabled;
	}

	public void setNetMetricsEnabled(boolean netMetricsEnabled) {
		this.netMetricsEnabled = netMetricsEnabled;
	}

	public String getNetMetricsPrefix() {
		return netMetricsPrefix;
	}

	public void setNetMetricsPrefix(String netMetricsPrefix) {
		this.netMetricsPrefix = netMetricsPrefix;
	}

	public boolean isSnmpEnabled() {
		return snmpEnabled;
	}

	public void setSnmpEnabled(boolean snmpEnabled) {
		this.snmpEnabled = snmpEnabled;
	}

	public boolean isNetstatEnabled() {
		return netstatEnabled;
	}

	public void setNetstatEnabled(boolean netstatEnabled) {
		this.netstatEnabled = netstatEnabled;
	}

	/**
	 * Returns the live list, not a copy, so a caller that adds or removes entries changes what
	 * later readers of this bean see.
	 */
	public List<String> getSnmpCollectPrefixes() {
		return snmpCollectPrefixes;
	}

	public void setSnmpCollectPrefixes(List<String> snmpCollectPrefixes) {
		this.snmpCollectPrefixes = snmpCollectPrefixes;
	}

	public List<String> getNetstatCollectPrefixes() {
		return netstatCollectPrefixes;
	}

	public void setNetstatCollectPrefixes(List<String> netstatCollectPrefixes) {
		this.netstatCollectPrefixes = netstatCollectPrefixes;
	}
}
