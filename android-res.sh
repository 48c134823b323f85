#!/usr/bin/env bash
# Build step that Maven runs in generate-sources (pom.xml, exec-maven-plugin): unpacks the AARs that
# copy-dependencies put in target/aar, puts their classes in target/classes, makes R and the
# resource apk (target/resources.ap_) with Debian's aapt, and makes the stand-in server's key and
# the trust store that tests and the start use.
set -euo pipefail
cd "$(dirname "$0")"
t=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar-unpacked" "$t/generated-sources/r"
mkdir -p "$t/aar-unpacked" "$t/classes" "$t/generated-sources/r"

res=()
packages=()
for aar in "$t"/aar/*.aar; do
  dir="$t/aar-unpacked/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes" -x 'META-INF/*' > /dev/null
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 reads neither aapt2's <id name=...> nor API 31's android:lStar.
    find "$dir/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/android:lStar/d' {} +
    res+=(-S "$dir/res")
  fi
  # Each library whose classes read their own R gets one (androidx.core keeps the project's).
  if [ -s "$dir/R.txt" ]; then
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
    [ "$package" = androidx.core ] || packages+=("$package")
  fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res[@]}" -A src/main/assets -J "$t/generated-sources/r" \
  --custom-package com.taldenia.scco \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$t/resources.ap_"

if [ ! -f "$t/stub-trust.p12" ]; then
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=www.swd.gov.hk \
    -ext SAN=dns:www.swd.gov.hk,dns:hanweb.kanhan.com,dns:speech-service.example \
    -keystore "$t/stub-server.p12" -storetype PKCS12 -storepass changeit
  keytool -exportcert -alias stub -keystore "$t/stub-server.p12" -storepass changeit -file "$t/stub.cer"
  keytool -importcert -noprompt -alias stub -file "$t/stub.cer" -keystore "$t/stub-trust.p12" \
    -storetype PKCS12 -storepass changeit
fi
