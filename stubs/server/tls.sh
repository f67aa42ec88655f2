#!/bin/bash
# Makes, once per checkout, the backend stand-in's TLS key (target/tls/server.p12, SAN localhost and 127.0.0.1), the
# chat server's (target/tls/chat.key and chat.crt, for chat-service.example) and the trust store (target/tls/trust.p12)
# that the JVMs running the app are pointed at (javax.net.ssl.trustStore).
set -e
D=${1:-target}/tls
[ -f "$D/trust.p12" ] && [ -f "$D/chat.crt" ] && exit 0
rm -rf "$D" && mkdir -p "$D"  # a folder from before the chat server had a key is made anew
openssl genpkey -algorithm RSA -pkeyopt rsa_keygen_bits:2048 -quiet -out "$D/chat.key"
openssl req -x509 -key "$D/chat.key" -days 3650 -subj /CN=chat-service.example \
  -addext subjectAltName=DNS:chat-service.example -out "$D/chat.crt"
keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
  -ext SAN=dns:localhost,ip:127.0.0.1 -keystore "$D/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias backend -keystore "$D/server.p12" -storepass changeit -file "$D/server.crt"
keytool -importcert -noprompt -alias backend -file "$D/server.crt" -keystore "$D/trust.p12" -storetype PKCS12 -storepass changeit
