-- XMPP server replacement: prosody config for the app's chat (domain im.example) on 127.0.0.1:5222.
-- start.sh copies this file into its data folder /tmp/prosody-im and starts prosody with it.
-- Smack 3.2.1 logs in with SASL PLAIN over a plain connection; offline messages are kept
-- (mod_offline, loaded by default) and delivered at login with urn:xmpp:delay.
data_path = "/tmp/prosody-im/data"
pidfile = "/tmp/prosody-im/data/prosody.pid"
log = { info = "/tmp/prosody-im/data/prosody.log" }
certificates = "/tmp/prosody-im/certs"           -- empty; no TLS here
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "saslauth", "roster", "register" }
modules_disabled = { "s2s", "s2s_auth_certs" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"
storage = "internal"
prosodyctl_service_warnings = false

-- in-band registration (XEP-0077), for the server replacement's accounts: loopback only, no throttle
allow_registration = true
registration_allowlist = { "127.0.0.1", "::1" }
allowlist_registration_only = true

VirtualHost "im.example"
