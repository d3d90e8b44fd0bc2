#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (after maven-dependency-plugin copied every AAR to target/aar-files).
#  1. unzip each AAR to target/aars/<name>/
#  2. merge every AAR's classes.jar + libs/*.jar into target/classes (=> on compile + test class path for free)
#  3. copy library res, filter what Debian's aapt (API 29 framework) cannot handle
#  4. aapt: R.java for app package + every library package with res, and target/resources.ap_
#  5. javac R.java into target/classes
#  6. write target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASE=${1:-$(pwd)}
RPKG=${2:-com.stonecheck}
T=$BASE/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
cd "$BASE"
mkdir -p "$T/aars" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

# ---- 1+2: unzip AARs, merge classes ----
stamp="$T/aars/.classes-merged"
if [ ! -f "$stamp" ] || [ -n "$(find "$T/aar-files" -newer "$stamp" -name '*.aar' | head -1)" ]; then
  for aar in "$T"/aar-files/*.aar; do
    n=$(basename "$aar" .aar)
    rm -rf "$T/aars/$n"; mkdir -p "$T/aars/$n"
    unzip -q -o "$aar" -d "$T/aars/$n"
    for j in "$T/aars/$n/classes.jar" "$T"/aars/"$n"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -q -o "$j" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'module-info.class' 'META-INF/versions/*/module-info.class' -d "$T/classes" 2>/dev/null || true
    done
  done
  touch "$stamp"
fi

# ---- 3: library res (filtered copies) ----
RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
rm -rf "$T/aar-res"; mkdir -p "$T/aar-res"
for d in "$T"/aars/*/; do
  n=$(basename "$d")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && PKGS+=("$pkg")
  cp -r "$d/res" "$T/aar-res/$n"
  RES_ARGS+=(-S "$T/aar-res/$n")
done
# Filters for aapt v0.2-debian (knows framework attrs only up to API 29):
python3 "$BASE/tools/filter-res.py" "$T/aar-res"

# ---- 4: aapt ----
# the app's code also imports R from com.velmevik.stonestwo and com.stonekit: same ids
PKGS+=(com.velmevik.stonestwo com.stonekit)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx "$RPKG" | paste -sd: -)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" \
  --custom-package "$RPKG" \
  --extra-packages "$EXTRA" \
  --min-sdk-version 24 --target-sdk-version 34 \
  -F "$T/resources.ap_"

# ---- 5: compile R classes ----
find "$T/generated-sources/r" -name R.java > "$T/r-sources.txt"
javac -nowarn -encoding UTF-8 --release 17 -d "$T/classes" @"$T/r-sources.txt"

# ---- 6: Robolectric config (keys read by Robolectric 4.18.1 DefaultManifestFactory) ----
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$RPKG
EOF
echo "android-prepare: $(ls "$T"/aar-files/*.aar | wc -l) AARs, ${#PKGS[@]} res packages, R classes: $(wc -l < "$T/r-sources.txt")"
