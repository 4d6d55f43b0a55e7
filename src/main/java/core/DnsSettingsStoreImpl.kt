package core

// All members use the default implementations of DnsSettingsStore.
class DnsSettingsStoreImpl : DnsSettingsStore
