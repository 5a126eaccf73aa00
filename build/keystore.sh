#!/usr/bin/env bash
# Makes the league stand-in's https key, trusted by the test JVM (see pom.xml argLine).
set -euo pipefail
ks=target/league.p12
[ -f $ks ] && exit 0
san=$(awk '$1=="127.0.0.1" && $2!="localhost"{for(i=2;i<=NF;i++) printf "%sdns:%s", (n++?",":""), $i}' stubs/league/hosts)
keytool -genkeypair -alias league -keyalg RSA -keysize 2048 -validity 3650 -dname CN=league.example \
  -ext "SAN=$san" -storetype PKCS12 -keystore $ks -storepass "$1" -keypass "$1" >/dev/null
