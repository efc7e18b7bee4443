#!/usr/bin/env bash
# Links the app's resources with those of its AARs using Debian's aapt, and writes
#   GEN_DIR/<app package>/R.java      (aapt -J)
#   GEN_DIR/<library package>/R.java  for every AAR with a non-empty R.txt, holding only that
#                                     library's symbols, with the ids aapt just assigned
#   OUT_AP_ and R.txt beside it       (Robolectric loads OUT_AP_ through test_config.properties)
#   GEN_DIR/com/zz/ui/R.java          the library module com.zz.ui shares the app's resources
# usage: aapt-gen.sh MANIFEST APP_RES_DIR AAR_ORDER_FILE AAR_DIR GEN_DIR OUT_AP_
#   AAR_ORDER_FILE: dependency:build-classpath output (includeTypes=aar), in Maven's resolution
#   order, so an AAR's resources come before those of the AARs it uses (aapt: first -S wins).
#   AAR_DIR: AARs unpacked by copy-dependencies useSubDirectoryPerArtifact + unzip.
# env ANDROID_FRAMEWORK_RES: the android.jar/framework-res to link against
#   (default Debian's API 29 framework-res.apk).
set -euo pipefail
manifest=$1 appres=$2 order=$3 aardir=$4 gen=$5 apk=$6
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  echo "aapt-gen.sh: needs aapt and $framework (apt-get install -y aapt android-framework-res)" >&2
  exit 1
fi
here=$(cd "$(dirname "$0")" && pwd)
resargs=(-S "$appres")
declare -A libr=()                # package -> its R.txt files
IFS=: read -r -a aars < <(tr -d '\n' < "$order"; echo)
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  d="$aardir/$(basename "$aar" .aar)-aar"
  [ -f "$d/AndroidManifest.xml" ] || { echo "aapt-gen.sh: $d is not unpacked" >&2; exit 1; }
  if [ -d "$d/res" ]; then
    # Rewrite what aapt2 accepts and aapt (v1) does not (in the unpacked copy; idempotent):
    #  - a format on a framework attribute in <declare-styleable> (constraintlayout 2.x:
    #    <attr format="float" name="android:alpha"/>): drop the format;
    #  - <id name="x"/> (lifecycle 2.3+, savedstate 1.1+): <item type="id" name="x"/>;
    #  - <dimen>30%</dimen> (material 1.9+): <item type="dimen" format="fraction">;
    #  - @id/x used before the layout declares @+id/x (material 1.3+): @+id/x;
    #  - <macro name="m">v</macro> (material 1.9+): replace @macro/m by v.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' \
      -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
      -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*/*' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
    { grep -rl '<macro ' "$d/res" || true; } | while read -r f; do
      sed -n -E 's#.*<macro name="([^"]*)">([^<]*)</macro>.*#s|@macro/\1([^A-Za-z0-9_])|\2\\1|g#p' "$f"
      sed -i -E '/<macro name=/d' "$f"
    done > "$d/macros.sed"
    if [ -s "$d/macros.sed" ]; then
      find "$d/res" -name '*.xml' -exec sed -i -E -f "$d/macros.sed" -f "$d/macros.sed" {} +
    fi
    resargs+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then      # the library's classes use its own R class
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    libr[$pkg]="${libr[$pkg]:-} $d/R.txt"
  fi
done
out=$(dirname "$apk")
# the app's assets (src/main/assets beside APP_RES_DIR) go into OUT_AP_, where Robolectric reads them
if [ -d "$appres/../assets" ]; then resargs+=(-A "$appres/../assets"); fi
rm -rf "$gen"
mkdir -p "$gen" "$out"
aapt package -f -m --auto-add-overlay --no-version-vectors --extra-packages com.zz.ui \
  -M "$manifest" -I "$framework" -J "$gen" -F "$apk" --output-text-symbols "$out" \
  "${resargs[@]}"
for pkg in "${!libr[@]}"; do
  dir="$gen/${pkg//.//}"
  mkdir -p "$dir"
  # shellcheck disable=SC2086
  awk -v pkg="$pkg" -f "$here/lib-r.awk" "$out/R.txt" ${libr[$pkg]} > "$dir/R.java"
done
