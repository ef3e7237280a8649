#!/usr/bin/env bash
# Takes the classes and resources out of the support AARs (which Maven puts on no class path)
# and the apklibs, makes R and the resource package with Debian's aapt, the Robolectric test
# config, and the backend stand-in's certificate. Run by the Maven build (generate-sources) from
# the project root.
set -euo pipefail
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"

# unzip exits 11 when an exclude pattern matches nothing.
extract() { unzip -q -o "$1" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]; }

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
	name=$(basename "$aar" .aar)
	dir="$target/aar/$name"
	if [ ! -d "$dir" ]; then
		mkdir -p "$dir"
		unzip -q -o "$aar" -d "$dir"
		[ -f "$dir/classes.jar" ] && extract "$dir/classes.jar" "$target/classes"
		for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && extract "$jar" "$target/classes"; done
	fi
	if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f | head -n 1)" ]; then
		res_args+=(-S "$dir/res")
		packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
	fi
done

vpi="$target/apklib/viewpagerindicator"
[ -f "$vpi/AndroidManifest.xml" ] || unzip -q -o "$target/apklib/viewpagerindicator.apklib" -d "$vpi"
sed -i "s/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/" "$vpi/src/com/viewpagerindicator/IcsLinearLayout.java"
res_args+=(-S "$vpi/res")
packages+=(com.viewpagerindicator)

# The pull-to-refresh library, less its RotateLoadingLayout: the app's own copy stands in its place.
ptr="$target/apklib/pulltorefresh"
[ -f "$ptr/AndroidManifest.xml" ] || unzip -q -o "$target/apklib/pulltorefresh.apklib" -d "$ptr"
rm -f "$ptr/src/com/handmark/pulltorefresh/library/internal/RotateLoadingLayout.java"
res_args+=(-S "$ptr/res")
packages+=(com.handmark.pulltorefresh.library)

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
	-M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
	-I "$framework" --extra-packages "$extra" \
	-J "$target/generated-sources/r" -F "$target/resources.ap_"

# The framework jar Robolectric runs on, less the legacy org.apache.http classes that Android
# keeps and that would shadow the app's own httpclient.
for jar in "$target"/robolectric/android-all-*.jar; do
	if unzip -l "$jar" 'org/apache/http/*' > /dev/null 2>&1; then zip -q -d "$jar" 'org/apache/http/*'; fi
done

# Robolectric reads the resource package in its default (binary) mode.
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=it.cysatro.platform.mastercar
PROPS

# The backend stand-in's certificate for the app's https host names, and a trust store with it.
if [ ! -f "$target/stub-truststore.p12" ]; then
	names=$(grep -v '^#' stubs/hosts | awk '{for (i = 2; i <= NF; i++) printf "dns:%s,", $i}')
	keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend-stand-in \
		-ext "san=${names%,}" -storetype PKCS12 -keystore "$target/stub-keystore.p12" \
		-storepass changeit -keypass changeit -noprompt
	keytool -exportcert -alias backend -keystore "$target/stub-keystore.p12" -storepass changeit \
		-file "$target/stub.crt"
	keytool -importcert -alias backend -file "$target/stub.crt" -storetype PKCS12 \
		-keystore "$target/stub-truststore.p12" -storepass changeit -noprompt
fi
