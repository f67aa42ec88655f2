-- The chat server of the backend stand-in. start.sh runs it as
--   PROSODY_DIR=<data folder> prosody --config stubs/server/prosody.cfg.lua -F
-- with pid file and accounts in that folder. c2s on 127.0.0.1:5222 with STARTTLS required before the PLAIN login, as
-- the app's Smack 3 client (DefaultXMPP) uses it, with tls.sh's key for chat-service.example (in ../tls beside that
-- folder); the backend makes the accounts by in-band registration.
run_as_root = true
pidfile = ENV_PROSODY_DIR .. "/prosody.pid"
data_path = ENV_PROSODY_DIR
certificates = ENV_PROSODY_DIR -- none there: the VirtualHost names its key and certificate
log = { info = "*console" }

interfaces = { "127.0.0.1" }
c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_disabled = { "s2s" }
modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "register"; "offline"; "tls"; }

authentication = "internal_hashed"
allow_registration = true
c2s_require_encryption = true
allow_unencrypted_plain_auth = false

VirtualHost "chat-service.example"
    ssl = { key = ENV_PROSODY_DIR .. "/../tls/chat.key"; certificate = ENV_PROSODY_DIR .. "/../tls/chat.crt"; }
