#!/usr/bin/env bash
# Stand-in for the app's servers: makes the local certificate of the stand-in backend
# (stubs/backend/java/standin/backend/StandInBackend.java) at run time, so no key is committed.
#   target/standin/keystore.p12    server key + self-signed certificate (password "changeit")
#   target/standin/truststore.p12  that certificate alone, for the client JVM's
#                                  -Djavax.net.ssl.trustStore (password "changeit")
#   target/standin/standin.pem     the certificate in PEM, for curl --cacert
# Usage: stubs/backend/make-cert.sh [output dir]   (default: <project>/target/standin)
# Does nothing when both stores already exist.
set -euo pipefail
root="$(cd "$(dirname "$0")/../.." && pwd)"
out="${1:-$root/target/standin}"
pass=changeit
mkdir -p "$out"
if [[ -f "$out/keystore.p12" && -f "$out/truststore.p12" ]]; then exit 0; fi
rm -f "$out/keystore.p12" "$out/truststore.p12" "$out/standin.pem"

hosts=(app.news.example maven.news.example www.news.example news.example services.news.example
       paywall.news.example login.news.example subscriptions.news.example
       www.newspaper.example paywall.newspaper.example subscriptions.newspaper.example
       assinaturas.newspaper.example subscriptions.example subscriptions.publisher.example
       sites.publisher.example search.portal.example google.com
       '*.news.example' '*.newspaper.example' '*.publisher.example' '*.portal.example' '*.example'
       localhost)
san=""
for h in "${hosts[@]}"; do san="${san}dns:${h},"; done
san="${san}ip:127.0.0.1"

keytool -genkeypair -noprompt -alias standin -keyalg RSA -keysize 2048 -validity 825 \
    -dname "CN=stand-in backend, O=stand-in" -ext "SAN=$san" \
    -storetype PKCS12 -keystore "$out/keystore.p12" -storepass "$pass" -keypass "$pass"
keytool -exportcert -rfc -alias standin -keystore "$out/keystore.p12" -storepass "$pass" \
    -file "$out/standin.pem"
keytool -importcert -noprompt -alias standin -file "$out/standin.pem" \
    -storetype PKCS12 -keystore "$out/truststore.p12" -storepass "$pass"
